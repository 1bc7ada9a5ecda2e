/*
 * Describes one path between a start and an end vertex, with numeric id, type, length, weight and
 * frequency plus a name and a free-text attribute. VehicleInfo keeps the instance it currently
 * holds as currPathInfo. All int fields default to 0 and the Strings to null until set. No method
 * checks or relates the values to each other.
 */
package com.brameto.server.components.data;

public class PathInfo {
    private String endVertex;
    private String pathAttr;
    /**
     * An int count with no upper bound or sign check. Code that increments it wraps to a negative
     * value once it passes Integer.MAX_VALUE.
     */
    private int pathFrequency;
    private int pathId;
    /**
     * The length and the weight below are separate fields. Setting one never changes the other.
     */
    private int pathLen;
    private String pathName;
    private int pathType;
    private int pathWeight;
    /**
     * The endpoints are vertex numbers held as String, which matches the String vertex numbers
     * used by VertexInfo and VehicleInfo.
     */
    private String startVertex;

    public String getEndVertex() {
        return endVertex;
    }

    public String getPathAttr() {
        return pathAttr;
    }

    public int getPathFrequency() {
        return pathFrequency;
    }

    public int getPathId() {
        return pathId;
    }

    public int getPathLen() {
        return pathLen;
    }

    public String getPathName() {
        return pathName;
    }

    public int getPathType() {
        return pathType;
    }

    public int getPathWeight() {
        return pathWeight;
    }

    public String getStartVertex() {
        return startVertex;
    }

    public void setEndVertex(String endVertex) {
        this.endVertex = endVertex;
    }

    public void setPathAttr(String pathAttr) {
        this.pathAttr = pathAttr;
    }

    public void setPathFrequency(int pathFrequency) {
        this.pathFrequency = pathFrequency;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

    public void setPathLen(int pathLen) {
        this.pathLen = pathLen;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public void setPathWeight(int pathWeight) {
        this.pathWeight = pathWeight;
    }

    public void setStartVertex(String startVertex) {
        this.startVertex = startVertex;
    }
}
