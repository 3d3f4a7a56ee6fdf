package com.prilaren.battleships.Controller.Conectivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * Interface que evidencia o funcionamento das varias formas de conexao diferentes (internet ou bluetooth) 
 * 
 *
 */
public interface IRemoteConnector 
	{
    /**
     * Para definir o objeto qu emanipula o handler da activity
     */
	void setHandler(Handler handler);
	
	/**
     * Caso o handler associado a esta entidade sejam os metodos onActivityResult
     * 
     * @param requestCode	O codigo do request
     * @param resultCode	O codigo do resultado
     * @param data			infomacao adicional
     */
	void processActivityResult(int requestCode, int resultCode, Intent data);

	/**
     *  Para enviar uma mensagem
     * 
     * @param code  o Codigo do Acknote
     * @param msg  para o caso dos acknotes tipo mensagem, mandar a mensagem
     */
	void sendMessage(int code, String msg);

	/**
	 * Deve ser chamado de seguida do checkConnector, apos o utilizador ter selecionado o server/client
	 *  
	 */
	void checkConnector();

	/**
	 * Para reiniciar a activity que controla e manter a activity anterior (a que cria)
	 */
	void setOwner(Activity thiz);
	
	/**
	 * Indica o estado atual da ligacao
	 * 
	 * @return	O estado da ligacao
	 */
	int getState();
	
	/**
	 * Indica se se ha permissao para usar a ligacao
	 * 
	 * @return	true se for possivel
	 */
	boolean isEnabled();
	
	/**
	 * Para retirar o handler da activity
	 */
	void removeHandler();
	
	/**
	 * Para fechar a ligacao entre os telemoveis
	 */
	void closeConnection();
	}
