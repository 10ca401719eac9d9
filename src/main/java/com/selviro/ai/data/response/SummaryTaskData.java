/*
 * Once done, taskResult holds the result in two string forms, mindMap and templateSummary, and
 * either may be null while the other is set. taskInfo and taskResult are themselves null whenever
 * the reply omits them.
 */
package com.selviro.ai.data.response;

/** A summary task's state and, once done, its result: the mind map or the template summary. */
public class SummaryTaskData {

    private TaskInfo taskInfo;
    private TaskResult taskResult;

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    /** Only its presence is read. */
    public static class TaskInfo {
    }

    public static class TaskResult {
        private String mindMap;
        private String templateSummary;

        public String getMindMap() {
            return mindMap;
        }

        public String getTemplateSummary() {
            return templateSummary;
        }
    }
}
