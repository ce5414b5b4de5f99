package com.alnolin.common.allstars.core.interfaces;

import com.google.gson.JsonObject;

/**
 * Call back used by the Threaded services to indicate the completion of the service. <br/>
 * If the calling class needs to get notified about the service completion, and needs to take some action, 
 * the implementer needs to register this call back.
 */
public interface onServiceCallCompleted {
	
	/**
	 * Receives the service's response as a parsed Gson JsonObject.
	 */
	public boolean onServiceCallComplete(JsonObject jsonRes);
}
