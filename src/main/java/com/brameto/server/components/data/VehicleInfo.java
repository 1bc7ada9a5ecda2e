/*
 * Tracks the live state of one vehicle. That state covers its number and status, and its start,
 * current, next and end vertex numbers. It also holds the planned route as an ordered list of
 * vertex numbers, an index into that route and the Netty 3 Channel it talks over. Position, angle,
 * arrival time, priority and the path it is on complete the state. The route list and the embedded
 * TaskInfo are created once and never replaced; methods only change their contents. clearTask
 * resets the route-related fields but leaves the current vertex, status, channel and task alone.
 */
package com.brameto.server.components.data;

import java.util.LinkedList;
import java.util.List;

import org.jboss.netty.channel.Channel;

public class VehicleInfo {
    // field
    private String vehicleNo;
    /**
     * The start, end and next vertex fields are null before any setter runs, but clearTask sets
     * them to "". A check for "no route" therefore has to handle both values.
     */
    private String startVertex;
    private String endVertex;
    private String nextVertex;
    private String currentVertex;
    private String vehicleStatus;
    /**
     * The route in travel order, changed only by addVertexToPath, removeVertexFromPath, clearPath
     * and clearTask. Because it is a LinkedList, getVertexInPath walks the nodes to reach an
     * index.
     */
    private final List<String> path = new LinkedList<>();
    /**
     * Each vehicle owns exactly one TaskInfo for its whole life. getTask returns that same
     * instance, so callers update the task in place. clearTask does not reset it.
     */
    private final TaskInfo task = new TaskInfo();
    /**
     * Reset to 0 together with the route in clearTask. Nothing here checks it against
     * getPathCount, so it can point past the end of the route.
     */
    private int toVertexIndex;
    private int currPosition;
    private long arriveTime;
    private Channel channel;
    private int priorityLevel;
    private int currAngle;
    private PathInfo currPathInfo;

    // methods
    public void addVertexToPath(String vertexNo) {
        // Appends to the end, so the order of calls defines the route order. Duplicate vertex
        // numbers are kept.
        path.add(vertexNo);
    }

    public void clearPath() {
        path.clear();
    }

    /**
     * Clears the route: next, start and end become "", the index becomes 0 and the route list is
     * emptied. currentVertex, status, position, angle, priority, channel, currPathInfo and the
     * task are left unchanged, so the vehicle keeps its location after the reset.
     */
    public void clearTask(){
        nextVertex = "";
        toVertexIndex = 0;
        path.clear();
        startVertex = "";
        endVertex = "";
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getCurrAngle() {
        return currAngle;
    }

    public String getCurrentVertex() {
        return currentVertex;
    }

    public PathInfo getCurrPathInfo() {
        return currPathInfo;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public String getEndVertex() {
        return endVertex;
    }

    public String getNextVertex() {
        return nextVertex;
    }

    /**
     * Returns 0 after clearPath or clearTask.
     */
    public int getPathCount() {
        return path.size();
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public String getStartVertex() {
        return startVertex;
    }

    public TaskInfo getTask() {
        return task;
    }

    public int getToVertexIndex() {
        return toVertexIndex;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVertexInPath(int vertexIndex) {
        // Throws IndexOutOfBoundsException for a negative index or one not below getPathCount().
        // For example, with three vertices the valid indices are 0 to 2, and index 3 throws.
        return path.get(vertexIndex);
    }

    public void removeVertexFromPath(String vertexNo) {
        // List.remove(Object) removes only the first equal entry and does nothing when there is no
        // match. Later entries shift down one place, so an index held in toVertexIndex may
        // afterwards refer to a different vertex.
        path.remove(vertexNo);
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setCurrAngle(int currAngle) {
        this.currAngle = currAngle;
    }

    public void setCurrentVertex(String currentVertex) {
        this.currentVertex = currentVertex;
    }

    public void setCurrPathInfo(PathInfo currPathInfo) {
        this.currPathInfo = currPathInfo;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

    public void setEndVertex(String endVertex) {
        this.endVertex = endVertex;
    }

    public void setNextVertex(String nextVertex) {
        this.nextVertex = nextVertex;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public void setStartVertex(String startVertex) {
        this.startVertex = startVertex;
    }

    public void setToVertexIndex(int toVertexIndex) {
        this.toVertexIndex = toVertexIndex;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }
}
