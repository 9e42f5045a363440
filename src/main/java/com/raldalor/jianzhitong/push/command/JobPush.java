/*
 * Push command registered under "job_push" in PushCommand; its exec body is empty.
 */
package com.raldalor.jianzhitong.push.command;

import android.content.Context;

public class JobPush extends PushCommand {
	
	public JobPush() {
		
	}
	
	@Override
	public void exec(final Context context, final String msg) {
	}
}
