/*
 * Checks rules that involve no network: separator normalisation in ServerParam.replaceSlash, the
 * index-to-name lookups of the task enums, what VehicleInfo.clearTask resets, and that VertexInfo
 * lists come back as copies.
 */
package com.brameto.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameto.GlobalParam;
import com.brameto.server.components.data.TaskInfo;
import com.brameto.server.components.data.VehicleInfo;
import com.brameto.server.components.data.VertexInfo;

import org.junit.Test;

/**
 * The rules of ServerParam.replaceSlash and of the map, vehicle and task data classes.
 */
public class RulesTest {

    @Test
    public void replaceSlashUsesThePlatformSeparatorAndDropsOneTrailingOne() {
        String sep = GlobalParam.PATH_SEP;
        // Both slash kinds map to PATH_SEP and only one trailing separator is removed, so a//
        // keeps one separator and ends as a followed by sep.
        assertEquals("a" + sep + "b", ServerParam.replaceSlash("a\\b\\"));
        assertEquals("a" + sep, ServerParam.replaceSlash("a//"));
        assertEquals("logs", ServerParam.replaceSlash("logs"));
    }

    @Test
    public void taskLookupsFindNamesByIndexAndNullOutsideTheRange() {
        assertEquals("PREPARED", TaskInfo.TaskExecuteStatus.getName(1));
        // Indexes start at 1. Both 0 and 6 fall outside the status names and return null rather
        // than throwing.
        assertNull(TaskInfo.TaskExecuteStatus.getName(0));
        assertNull(TaskInfo.TaskExecuteStatus.getName(6));
        assertEquals("LIFT", TaskInfo.TaskTypeEnum.getName(2));
        assertNull(TaskInfo.TaskTypeEnum.getName(4));
    }

    @Test
    public void clearTaskResetsTheRouteOnly() {
        VehicleInfo vehicle = new VehicleInfo();
        vehicle.setStartVertex("V1");
        vehicle.setEndVertex("V3");
        vehicle.setNextVertex("V2");
        vehicle.setCurrentVertex("V1");
        vehicle.setToVertexIndex(1);
        vehicle.addVertexToPath("V1");
        vehicle.addVertexToPath("V2");
        vehicle.addVertexToPath("V1");
        vehicle.getTask().setTaskNo("T1");
        // removeVertexFromPath takes out only the first V1, leaving V2 followed by the later V1,
        // in order.
        vehicle.removeVertexFromPath("V1");
        assertEquals("V2", vehicle.getVertexInPath(0));
        assertEquals("V1", vehicle.getVertexInPath(1));

        // clearTask sets the route fields to "" and 0 and empties the path. It keeps the current
        // vertex and the task object along with its number.
        vehicle.clearTask();
        assertEquals("", vehicle.getStartVertex());
        assertEquals("", vehicle.getEndVertex());
        assertEquals("", vehicle.getNextVertex());
        assertEquals(0, vehicle.getToVertexIndex());
        assertEquals(0, vehicle.getPathCount());
        assertEquals("V1", vehicle.getCurrentVertex());
        assertEquals("T1", vehicle.getTask().getTaskNo());
    }

    @Test
    public void vertexListsAreCopiesAndKeepDuplicates() {
        VertexInfo vertex = new VertexInfo();
        vertex.addFromVertex("A");
        vertex.addFromVertex("A");
        vertex.addToVertex("B");
        vertex.addToVertex("C");
        vertex.addToVertex("B");
        // Writing into the returned array leaves the stored list untouched. removeToVertex then
        // drops only the first B, leaving C followed by B.
        vertex.getToVertexList()[0] = "changed";
        vertex.removeToVertex("B");
        assertArrayEquals(new String[] {"A", "A"}, vertex.getFromVertexList());
        assertArrayEquals(new String[] {"C", "B"}, vertex.getToVertexList());
    }
}
