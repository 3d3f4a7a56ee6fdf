package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.R;

public class LocalPlay extends Activity
	{
	//------------------------------------ATRIBUTOS---------------------------------------
	protected int level = 0;
	/**
	 * Kept in a field so it can be added to the layout and destroyed in onDestroy.
	 */
	private AdView adView;
	
	//-------------------------------------METODOS----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) 
	    {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.singleplay);
	    
	    Button bEasy = (Button)findViewById(R.id.buttonEasy);
	    Button bMedium = (Button)findViewById(R.id.buttonMedium);
	    Button bHard = (Button)findViewById(R.id.buttonHard);
	    Button bCreate = (Button)findViewById(R.id.buttonCreate);
	    Button bJoin = (Button)findViewById(R.id.buttonJoin);
	    Button bStats = (Button)findViewById(R.id.buttonStats);
	    TextView playerName = (TextView)findViewById(R.id.textViewName);
	    TextView cpu = (TextView)findViewById(R.id.textViewCPU);
	    TextView bluetooth = (TextView)findViewById(R.id.textViewBluetooth);
	    
	    // Niveis de dificuldade: 1 facil, 2 medio, 3 dificil
	    bEasy.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				startGame(1);
				}
			});
	    
	    bMedium.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View v)
			{
			startGame(2);
			}
		});
	    
	    bHard.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View v)
			{
				startGame(3);
			}
		});
	    
	    bCreate.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View v)
			{
			startBluetoothGame();
			}
		});
	    
	    bJoin.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View v)
			{
			joinBluetoothGame();
			}
		});
	    
	    bStats.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View v)
			{
			startStats();
			}
		});

	    playerName.setText(SqlWorker.getLocalUser(this));
	    
	    Typeface font = Typeface.createFromAsset(getAssets(), "Harting.ttf");
	    cpu.setTypeface(font);
	    bluetooth.setTypeface(font);
	    
	    font = Typeface.createFromAsset(getAssets(), "boston.ttf");
	    bEasy.setTypeface(font);
	    bMedium.setTypeface(font);
	    bHard.setTypeface(font);
	    bCreate.setTypeface(font);
	    bJoin.setTypeface(font);
	    bStats.setTypeface(font);
	    playerName.setTypeface(font);
	    
	    createAd();
	    }
    
    /**
     * Cria o admob text view
     */
    private void createAd()
		{
		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_unit_id));

		// Add the ad to the view.
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainlayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Places the banner at the top right of mainlayout, which must be a RelativeLayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		layout.addView(adView,params);
		
		// Initiate a generic request to load it with an ad.
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		}
    
    private void startGame(int in)
    	{
    	// The level is kept so a replay can restart at the same difficulty.
    	level = in;
    	// 20 = pedido de jogo contra o CPU
    	startActivityForResult(new Intent(this,SinglePlayer.class).putExtra("level", in),BattleShipsConstants.SINGLE_GAME);
    	}
    
    /**
     * Permitir a criacao de um jogo Bluetooth
     */
    private void startBluetoothGame()
    	{
    	Intent i = new Intent(this,MultiPlayer.class);
    	// "server" makes BluetoothConnector listen for a connection instead of opening the device
    	// list.
    	i.putExtra("DEVICE_ROLE" ,"server");
    	// 22 = ligacao por bluetooth
    	i.putExtra("CONNECTION_TYPE",BattleShipsConstants.BLUETOOTH_GAME);
    	
    	startActivityForResult(i ,BattleShipsConstants.BLUETOOTH_GAME);
    	}
    
    /**
     * Permitir a possibilidade de juntar a um jogo de bluetooth, depois de pesquisar os hosts existentes
     */
    private void joinBluetoothGame()
    	{
    	Intent i = new Intent(this,MultiPlayer.class);
    	// Any role other than "server" makes BluetoothConnector open the device list to choose a
    	// host.
    	i.putExtra("DEVICE_ROLE" ,"client");
    	i.putExtra("CONNECTION_TYPE",BattleShipsConstants.BLUETOOTH_GAME);
    	
    	startActivityForResult(i ,BattleShipsConstants.BLUETOOTH_GAME);
    	}
    	        
    private void startStats()
	    {
	    startActivity(new Intent(this,Statistics.class));
	    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
                                    Intent data) 
		{
		// After a CPU game that returns RESULT_OK, a new game starts at the same level; the
		// Bluetooth reply is ignored.
		if(requestCode == BattleShipsConstants.SINGLE_GAME)
			{
		    // Any other result returns to this menu.
		    if(resultCode == Activity.RESULT_OK)
		        startGame(level);
			}
		}
    
    @Override
    public void onDestroy()
    	{
    	// Destroys the banner before the activity goes, so it stops loading.
    	if(adView != null)
    		adView.destroy();
    	super.onDestroy();
    	}
	}
