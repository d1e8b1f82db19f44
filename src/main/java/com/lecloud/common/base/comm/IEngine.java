/*
 * Contract for running ITask jobs: submit hands one in, and shutdown stops the engine.
 */
package com.lecloud.common.base.comm;

public interface IEngine{
    void submit(ITask task);
	
    void shutdown();
}
