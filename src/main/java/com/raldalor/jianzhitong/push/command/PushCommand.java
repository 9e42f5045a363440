/*
 * Base for push commands run through exec; a static map built at class load holds one JobPush
 * under "job_push".
 */
package com.raldalor.jianzhitong.push.command;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class PushCommand {
	abstract public void exec(final Context context, final String msg);
	
	private static final Map<String, PushCommand> commandMap = 
			new HashMap<String, PushCommand>();
	
	static {
		commandMap.put("job_push", new JobPush());
	}
}
