/*
 * A mutable holder for one record that combines project, contract, device, vehicle, supplier and
 * stock details. Every field is private and reached only through a plain getter and setter.
 * Nothing is validated, derived or kept in sync between fields. Until a setter runs, the String
 * fields read null and the two int counts read 0.
 */
package com.brameto.server.components.data;

public class GroupInfo {
    private String stockProjectNo;//存量工程编号,项目编号,运维项目编号		与条数对应
    private String projectId;//建设工程id		与条数对应
    private String projectName;//建设工程名称
    private String restoreTime;//协议归还日期		与条数对应
    private String contractNo;//合同编号		与条数对应
    private String deviceId;//设备id
    private String field;//场区
    private String carNum;//车牌号码
    private String obtainTime;//领取时间
    /**
     * This is a plain int, so it reads 0 until setDeviceNum is called. It is one of only two
     * numeric fields in the record.
     */
    private int deviceNum;
    private String deviceName;//设备名称			与条数对应
    private String platNum;//平台编号
    /**
     * The price, power value and the counts and lengths below are kept as String. So this class
     * does no number parsing and no range check. Callers that compute with them must parse the
     * text and handle null or malformed values themselves.
     */
    private String devicePrice;//设备价格
    private String powerValue;//电量
    private String platSet;//平台套数
    private String circleNum;//环圈数量
    private String circleLen;//环圈长度
    private String motorNum;//自动性
    private String chuteNum;//斜槽数量
    private String supplierName;//供货商
    private String stockId;//存量id
    /**
     * An int that defaults to 0. It is not compared with deviceNum, so a negative value, or one
     * larger than deviceNum, is stored exactly as given.
     */
    private int neededNum;
    /**
     * Getters return the stored value unchanged, which is null for any String that was never set.
     */
    public String getCarNum() {
        return carNum;
    }

    public String getChuteNum() {
        return chuteNum;
    }

    public String getCircleLen() {
        return circleLen;
    }

    public String getCircleNum() {
        return circleNum;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public String getDevicePrice() {
        return devicePrice;
    }

    public String getField() {
        return field;
    }

    public String getMotorNum() {
        return motorNum;
    }

    public String getObtainTime() {
        return obtainTime;
    }

    public String getPlatNum() {
        return platNum;
    }

    public String getPlatSet() {
        return platSet;
    }

    public String getPowerValue() {
        return powerValue;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRestoreTime() {
        return restoreTime;
    }

    public String getStockId() {
        return stockId;
    }

    public String getStockProjectNo() {
        return stockProjectNo;
    }

    public String getSupplierName() {
        return supplierName;
    }
    /**
     * Returns 0 for a record whose setNeededNum was never called, the same as an explicit zero, so
     * callers cannot tell the two apart.
     */
    public int getNeededNum() {
        return neededNum;
    }

    /**
     * Setters overwrite the field with no checks. Null, empty or non-numeric text is accepted for
     * every String field.
     */
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setChuteNum(String chuteNum) {
        this.chuteNum = chuteNum;
    }

    public void setCircleLen(String circleLen) {
        this.circleLen = circleLen;
    }

    public void setCircleNum(String circleNum) {
        this.circleNum = circleNum;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Any int is accepted, including zero and negatives.
     */
    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDevicePrice(String devicePrice) {
        this.devicePrice = devicePrice;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setMotorNum(String motorNum) {
        this.motorNum = motorNum;
    }

    /**
     * Like setDeviceNum, this takes any int, and the two counts are never checked against each
     * other.
     */
    public void setNeededNum(int neededNum) {
        this.neededNum = neededNum;
    }

    public void setObtainTime(String obtainTime) {
        this.obtainTime = obtainTime;
    }

    public void setPlatNum(String platNum) {
        this.platNum = platNum;
    }

    public void setPlatSet(String platSet) {
        this.platSet = platSet;
    }

    public void setPowerValue(String powerValue) {
        this.powerValue = powerValue;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRestoreTime(String restoreTime) {
        this.restoreTime = restoreTime;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setStockProjectNo(String stockProjectNo) {
        this.stockProjectNo = stockProjectNo;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
