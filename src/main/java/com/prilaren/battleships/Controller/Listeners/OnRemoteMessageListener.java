package com.prilaren.battleships.Controller.Listeners;

import com.prilaren.battleships.Model.Point;

/**
 * Interface para assegurar o acesso as funcionalidade principais do ecra referentes aos remotos
 * 
 *
 */
public interface OnRemoteMessageListener
	{
	/**
	 * Afixa uma mensagem na tabuleta de texto
	 */
	void showText(String msg);
	
	/**
	 * Efetua o tiro
	 */
	Point shoot(int x,int y);
	
	/**
	 * Confirma avancar na preparacao
	 */
	void acknowledgeDeployment(String msg);
	
	/**
	 * Ligacao estabelecida
	 */
    void connected();
    
    /**
     * Define o nome do jogador remoto
     */
	void setRemoteName(String msg);
	}
