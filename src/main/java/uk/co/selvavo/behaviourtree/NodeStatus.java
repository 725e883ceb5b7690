package uk.co.selvavo.behaviourtree;

public enum NodeStatus {

	/**
	 * After RUNNING, composites keep their child index and resume there on the next call.
	 */
	FAILURE, SUCCESS, RUNNING
	/**
	 * status of the node.
	 */
	
}
