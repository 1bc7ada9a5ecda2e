/*
 * Holds one cached route between a start and an end vertex number. The whole route is a single
 * String, so its format is whatever the code filling it encodes. cacheValid is a plain int that
 * defaults to 0 and is only stored and returned here.
 */
package com.brameto.server.components.data;

public class PathCache {
    private String startVertexNo;
    private String endVertexNo;
    private String pathVertexList;
    private int cacheValid;

    public int getCacheValid() {
        return cacheValid;
    }

    public String getEndVertexNo() {
        return endVertexNo;
    }

    public String getPathVertexList() {
        return pathVertexList;
    }

    public String getStartVertexNo() {
        return startVertexNo;
    }

    public void setCacheValid(int cacheValid) {
        this.cacheValid = cacheValid;
    }

    public void setEndVertexNo(String endVertexNo) {
        this.endVertexNo = endVertexNo;
    }

    public void setPathVertexList(String pathVertexList) {
        // The list is stored as one String, not split into vertices. Reading it back yields
        // exactly the text that was set.
        this.pathVertexList = pathVertexList;
    }

    public void setStartVertexNo(String startVertexNo) {
        this.startVertexNo = startVertexNo;
    }
}
