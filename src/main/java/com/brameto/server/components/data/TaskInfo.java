/*
 * Describes one task: its type, execution status, name, number, tag, and start and end vertex
 * numbers. Two nested enums pair each constant with a display name and a 1-based index. A static
 * getName maps an index back to the name. The task keeps its type twice, once as an enum and once
 * as a String, and nothing links the two. Every field starts as null.
 */
package com.brameto.server.components.data;

public class TaskInfo {

    /**
     * The statuses are indexed 1 to 5 in declaration order: PREPARED 1, STARTED 2, EXECUTING 3,
     * END 4, ABORT 5. No constant has index 0.
     */
    public static enum TaskExecuteStatus {
        PREPARED("PREPARED", 1), STARTED("STARTED", 2),
        EXECUTING("EXECUTING", 3), END("END", 4), ABORT("ABORT", 5);

        // 成员变量
        private final String statusName;
        private final int statusIndex;

        // 构造方法
        private TaskExecuteStatus(String name, int index) {
            // The name passed in is the same text as the constant's name() for every constant
            // declared here.
            this.statusName = name;
            this.statusIndex = index;
        }

        public int getStatusIndex() {
            return this.statusIndex;
        }

        public String getStatusName() {
            return this.statusName;
        }

        // 通过索引得到名称
        public static String getName(int index) {
            // getName scans values() in order and returns the name of the first constant whose
            // index matches. For example, getName(3) returns "EXECUTING", while getName(0) or
            // getName(6) finds no match and returns null. Callers must handle null.
            for (TaskExecuteStatus c : TaskExecuteStatus.values()) {
                if (c.getStatusIndex() == index) {
                    return c.statusName;
                }
            }
            return null;
        }
    }

    /**
     * The task types are indexed 1 to 3: MOVE 1, LIFT 2, DROP 3.
     */
    public static enum TaskTypeEnum {
        MOVE("MOVE", 1), LIFT("LIFT", 2), DROP("DROP", 3);

        // 成员变量
        private final String typeName;
        private final int typeIndex;

        // 构造方法
        private TaskTypeEnum(String name, int index) {
            this.typeName = name;
            this.typeIndex = index;
        }

        public int getTypeIndex() {
            return this.typeIndex;
        }

        public String getTypeName() {
            return this.typeName;
        }

        // 通过索引得到名称
        public static String getName(int index) {
            // Like the status lookup, this scans in order. getName(2) returns "LIFT", and any
            // index outside 1 to 3 returns null.
            for (TaskTypeEnum c : TaskTypeEnum.values()) {
                if (c.getTypeIndex() == index) {
                    return c.typeName;
                }
            }
            return null;
        }
    }

    // fields.
    private TaskTypeEnum taskTypeEnum;
    /**
     * Null until setTaskStatus is called. A new TaskInfo does not start as PREPARED.
     */
    private TaskExecuteStatus taskStatus;
    private String taskName;
    /**
     * This String type is independent of taskTypeEnum. setTaskType does not update the enum, and
     * setTaskTypeEnum does not update this String.
     */
    private String taskType;
    private String startVertex;
    private String endVertex;
    private String taskNo;
    private String taskTAG;

    // methods
    public String getEndVertex() {
        return endVertex;
    }

    public String getStartVertex() {
        return startVertex;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public TaskExecuteStatus getTaskStatus() {
        return taskStatus;
    }

    public String getTaskTAG() {
        return taskTAG;
    }

    public String getTaskType() {
        return taskType;
    }

    public TaskTypeEnum getTaskTypeEnum() {
        return taskTypeEnum;
    }

    public void setEndVertex(String endVertex) {
        this.endVertex = endVertex;
    }

    public void setStartVertex(String startVertex) {
        this.startVertex = startVertex;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTaskStatus(TaskExecuteStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskTAG(String taskTAG) {
        this.taskTAG = taskTAG;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setTaskTypeEnum(TaskTypeEnum taskTypeEnum) {
        this.taskTypeEnum = taskTypeEnum;
    }
}
