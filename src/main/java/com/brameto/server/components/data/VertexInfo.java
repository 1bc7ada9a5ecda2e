/*
 * A vertex in a directed graph. It keeps its number, tag, status and the number of the vehicle
 * that arrived there. Two adjacency lists record the vertices with edges into it and the vertices
 * it connects to. The dist, known and pathFrom fields are mutable per-vertex values that outside
 * code sets and reads; this class only stores them.
 */
package com.brameto.server.components.data;

import java.util.LinkedList;
import java.util.List;

public class VertexInfo {
    // fields
    private String vertexNo;
    private String vertexTAG;
    private String arrivedVehicleNo;
    private String vertexStatus;
    /**
     * dist is a plain int that starts at 0. Code that needs it to start as "unreached" has to set
     * it explicitly.
     */
    private int dist;
    private String pathFrom;
    // 保存所有连接到该顶点的起点
    private final List<String> fromVertexList = new LinkedList<>();
    // 保存所有该顶点TO连接到的顶点(从起点到终点)
    private final List<String> toVertexList = new LinkedList<>();
    /**
     * known is a boxed Boolean, so it is null until setKnown is called. Unboxing it into a boolean
     * before then throws NullPointerException.
     */
    private Boolean known;

    // methods
    public void addFromVertex(String vertexNo) {
        // Both add methods append without a duplicate check. Adding the same vertex twice lists it
        // twice.
        fromVertexList.add(vertexNo);
    }

    public void addToVertex(String vertexNo) {
        toVertexList.add(vertexNo);
    }

    public String getArrivedVehicleNo() {
        return arrivedVehicleNo;
    }

    public int getDist() {
        return dist;
    }

    public String[] getFromVertexList() {
        // Builds a new array sized to the list on every call. Changing the returned array does not
        // change the stored list, and an empty list gives a zero-length array.
        String[] vertexes = new String[fromVertexList.size()];
        fromVertexList.toArray(vertexes);
        return vertexes;
    }

    public Boolean getKnown() {
        return known;
    }

    public String getPathFrom() {
        return pathFrom;
    }

    public String[] getToVertexList() {
        // Copies the list the same way as getFromVertexList, so each call returns a fresh
        // snapshot.
        String[] vertexes = new String[toVertexList.size()];
        toVertexList.toArray(vertexes);
        return vertexes;
    }

    public String getVertexNo() {
        return vertexNo;
    }

    public String getVertexStatus() {
        return vertexStatus;
    }

    public String getVertexTAG() {
        return vertexTAG;
    }

    public void removeToVertex(String vertexNo) {
        // Removes only the first matching entry. A vertex that was added twice still appears once
        // afterwards.
        toVertexList.remove(vertexNo);
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public void setKnown(Boolean known) {
        this.known = known;
    }

    public void setPathFrom(String pathFrom) {
        this.pathFrom = pathFrom;
    }

    public void setVertexNo(String vertexNo) {
        this.vertexNo = vertexNo;
    }

    public void setVertexStatus(String vertexStatus) {
        this.vertexStatus = vertexStatus;
    }

    public void setVertexTAG(String vertexTAG) {
        this.vertexTAG = vertexTAG;
    }
}
