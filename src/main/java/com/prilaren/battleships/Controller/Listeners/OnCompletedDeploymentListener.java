package com.prilaren.battleships.Controller.Listeners;

/**
 * Interface com um conjunto de mensagens que indicam o estado do deployment
 * 
 *
 */
public interface OnCompletedDeploymentListener 
	{
	/**
	 * O deployment foi completo 
	 */
	void onCompleted();
	
	/**
	 * O deployment foi reiniciado
	 */
	void onRestarted();
	}
