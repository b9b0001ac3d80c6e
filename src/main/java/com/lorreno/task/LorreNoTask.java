package com.lorreno.task;

/**
 * The application side of the task framework: hands the framework the handler it calls back once
 * LorreNoTaskManager is initialised.
 */
public interface LorreNoTask {

    LorreNoTaskHandler getTaskHandler();
}
