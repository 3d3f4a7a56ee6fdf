package com.prilaren.battleships.Controller.Conectivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.prilaren.battleships.GUI.DeviceListActivity;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.R;

/**
 * Subclasse de IRemoteConnector, implementa o comportamento atraves de bluetooth
 * 
 *
 */
public class BluetoothConnector implements IRemoteConnector 
		{
		
		
	//---------------------------------ATRIBUTOS--------------------------------------	
		// Objetos locais
	    private BluetoothAdapter mBluetoothAdapter = null;
	    private BluetoothService mService = null;
	    
	    // Referencia para a activity onde estamos, para o creamos e o destruirmos
	    private Activity owner = null;
	    
	    // client ou server
	    private String role = null;
	    
	    // O handler a quem avisamos das mensagens
	    private Handler mHandler = null; 
	    
		    
		    
	//--------------------------------METODOS ESSENCIAIS------------------------------
	    /**
	     * 
	     * @param owner	A activity que inicia esta entidade
	     * @param role	client/server
	     */
	    public BluetoothConnector(Activity owner, String role)
	    	{
	    	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	this.owner = owner;
	    	this.role = role;
	    	}
	    
	    /**
	     * Para reiniciar a activity que controla e manter a activity anterior (a que cria)
	     */
	    public void setOwner(Activity owner)
	    	{
	    	this.owner = owner;
	    	}
	    
	    /**
	     * Para definir o objeto qu emanipula o handler da activity
	     */
	    public void setHandler(Handler handler)
	    	{
	    	mHandler = handler;
	    	
	    	if(mService != null)
	    		mService.setHandler(mHandler);
	    	}
	    
	    /**
	     * Para retirar o handler da activity
	     */
	    public void removeHandler()
	    	{
	    	mHandler = null;
	    	
	    	if(mService != null)
	    		mService.setHandler(null);
	    	}
	    
	    /**
	     * Para fechar a ligacao entre os telemoveis
	     */
	    public void closeConnection()
	    	{
	    	if(mService != null)
	    		mService.stop();
	    	}
	    
	    /**
	     * Deve ser chamado de seguida do checkConnector, apos o utilizador ter selecionado o server/client
	     *  
	     */
	    public void checkConnector()
	    	{
	        
	        // Verificar se o Bluetooth existe
	        if (mBluetoothAdapter == null)
	        	{
	            // Nothing is created when the adapter is missing, so mService stays null.
	            Toast.makeText(owner.getBaseContext(), R.string.bluetooth_not_supported, Toast.LENGTH_SHORT).show();
	            }
	        
	        // Verifica se esta activo
	        else if (!mBluetoothAdapter.isEnabled())
	        	{
	            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            // This request is handled in processActivityResult, which calls checkConnector
	            // again once the user has turned Bluetooth on.
	            owner.startActivityForResult(enableIntent, BattleShipsConstants.REQUEST_ENABLE_BT);
	            }
	        
	        // Cria a ligacao e arranca
	        else
	        	{
	            // The service is created only on this path, with the handler set so far; until
	            // here setHandler just stores the handler, and getState and sendMessage would
	            // throw on a null mService.
	            mService = new BluetoothService(owner.getBaseContext(), mHandler);
	            
	            // Any role other than "server" (any case) takes the client path, and a null role
	            // throws here.
	            if(role.equalsIgnoreCase("server"))
	            	{
	            	// A server makes itself visible and listens; a client must first pick a device, which
	            	// comes back through processActivityResult.
	            	ensureDiscoverable();
	            	mService.start();
	            	}
	            else
	            	{
	            	// Launch the DeviceListActivity to see devices and do scan
	                Intent serverIntent = new Intent(owner, DeviceListActivity.class);
	                owner.startActivityForResult(serverIntent, BattleShipsConstants.REQUEST_CONNECT_DEVICE);
	            	}
	            }
	    	}
	    
	    /**
	     * Torna o nosso dispositivo visivel para os outros
	     */
	    public void ensureDiscoverable() 
		    {
		        Log.d("battleships", "ensure discoverable");
		        // If the device is already connectable and discoverable, the system prompt is
		        // skipped.
		        if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) 
		        	{
		            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		            // Asks for 300 seconds of visibility; the system may show the user a different
		            // limit.
		            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		            owner.startActivity(discoverableIntent);
		        	}
		    }
	    
	    /**
	     * Caso o handler associado a esta entidade sejam os metodos onActivityResult
	     * 
	     * @param requestCode	O codigo do request
	     * @param resultCode	O codigo do resultado
	     * @param data			infomacao adicional
	     */
	    public void processActivityResult(int requestCode, int resultCode, Intent data) 
			{
		    Log.d("battleships", "onActivityResult " + resultCode);

		    switch (requestCode) 
		    	{
		        // Reply from the device list; on RESULT_OK a null data or extras throws before the
		        // try block and is not caught.
		        case BattleShipsConstants.REQUEST_CONNECT_DEVICE:
		            if (resultCode == Activity.RESULT_OK) 
		            	{

		                // Get the device MAC address
		                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		                // An invalid address makes getRemoteDevice throw, which here closes the
		                // owning activity.
		                try
		                	{
			                // Get the BluetoothDevice object
			                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			                // Attempt to connect to the device
			                if(mService != null)
			                	mService.connect(device);
		                	} 
		                catch (Exception e) 
			                {
		                	Log.d("battleships","No device selected");
		                	Toast.makeText(owner, R.string.no_device_found, Toast.LENGTH_SHORT).show();
		                	owner.finish();
			                }
		                }
		            break;
		        // Reply to the enable-Bluetooth request; a refusal ends the owning activity.
		        case BattleShipsConstants.REQUEST_ENABLE_BT:
		            if (resultCode == Activity.RESULT_OK) 
		            	{
		                // Bluetooth is now enabled, so retry the setup
		            	checkConnector();
		            	} 
		            else 
			            {
			            Log.d("battleships", "BT not enabled");
			            Toast.makeText(owner, R.string.bluetooth_not_enabled, Toast.LENGTH_SHORT).show();
			            owner.finish();
			            }
		        	break;
		        }
	    	}
	    
	    /**
	     *  Para enviar uma mensagem em bluetooth
	     * 
	     * @param code  o Codigo do Acknote
	     * @param mensagem  para o caso dos acknotes tipo mensagem, mandar a mensagem
	     */
	    public void sendMessage(int code,String mensagem)
	    	{		
	        // 3 = ligado
	        if(mService.getState() == BluetoothService.STATE_CONNECTED)
	        	{  
	            // So ha mensagens com mais de 0 caracteres
	            if (mensagem.length() > 0) 
	            	{  
	            	// Wire format is the decimal code followed directly by the text, e.g. code 4
	            	// and "hi" give "4hi"; the receiver must split them knowing the code's length.
	            	// Empty messages are dropped, so a code alone cannot be sent.
	            	byte[] send = (code + mensagem).getBytes();	
	                mService.write(send);
	            	}
	        	}
	    	}
	    
	    /**
	     * Indica o estado atual da ligacao
	     * 
	     * @return	O estado da ligacao
	     */
	    public int getState()
	    	{
	    	// Throws if checkConnector has not yet created the service.
	    	return mService.getState();
	    	}
	    
	    /**
	     * Indica se se ha permissao para usar bluetooth
	     * 
	     * @return	true se for possivel
	     */
	    public boolean isEnabled()
	    	{
	    	// With no adapter, reports false instead of throwing.
	    	return mBluetoothAdapter != null ? mBluetoothAdapter.isEnabled() : false;
	    	}
	    
		}
