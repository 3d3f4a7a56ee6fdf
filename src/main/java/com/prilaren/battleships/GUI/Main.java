/*
 * Main menu screen. It wires three buttons (play, how-to, settings), gives them a custom font and
 * adds a banner ad. Before the play screen opens, it makes sure a local profile exists. If none
 * exists, a dialog asks for a name and stores it both through SqlWorker and in the default shared
 * preferences. The back key is intercepted so that leaving the app needs a confirmation.
 */
package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.HowTo.HowToPlay;
import com.prilaren.battleships.R;

public class Main extends Activity 
	{
	//------------------------------------ATRIBUTOS---------------------------------------
	private String value = null;
	private AdView adView;
	
	//-------------------------------------METODOS----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) 
	    {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);
	    
	    Button bPlay = (Button)findViewById(R.id.buttonSolo);
	    Button bHowTo = (Button)findViewById(R.id.buttonHowTo);
	    Button bSettings = (Button)findViewById(R.id.buttonSettings);
	    
	    bPlay.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				// LocalPlay opens here only when a profile already existed; for a new profile the
				// dialog's OK button opens it instead.
				if(checkUser())
					startSingle();
				}
			});
	    
	    bHowTo.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				startHowTo();
				}
			});
	    
	    bSettings.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				startSettings();
				}
			});
	    
	    // The font is loaded from the assets folder, so a missing "boston.ttf" fails here during
	    // onCreate.
	    Typeface font = Typeface.createFromAsset(getAssets(), "boston.ttf");
	    bPlay.setTypeface(font);
	    bHowTo.setTypeface(font);
	    bSettings.setTypeface(font);
	    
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
		
		// Pins the banner to the bottom-left corner of the root RelativeLayout, which must have
		// the id mainlayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		layout.addView(adView,params);
		
		// Initiate a generic request to load it with an ad.
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		}
    
    /**
     * Verifica se o user existe, caso contrario pede o nome para criar um
     * @return 	Se criado/ exitente
     */
    private boolean checkUser()
    	{
    	// value is a field rather than a local so that the dialog's anonymous listener can assign
    	// it later.
    	value = SqlWorker.getLocalUser(this);
    	
    	// The dialog is asynchronous: show() returns at once with value still null, so checkUser
    	// returns false. Continuing to LocalPlay is left to the OK handler.
    	if (value == null)
    		{
    		// Criar uma caixa de texto
    		final EditText input = new EditText(this);
    		TableLayout.LayoutParams params = new TableLayout.LayoutParams();
    		params.setMargins(5,5,5,5);
    		input.setLayoutParams(params);
    		input.setSingleLine();
    		
    		new AlertDialog.Builder(this)
    			.setTitle(R.string.new_profile)
    			.setView(input)
    			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
    				{
    				public void onClick(DialogInterface dialog,int whichButton)
    					{
						value = input.getText().toString();
						// An empty name is rejected and value goes back to null, so the next press
						// of Play prompts again.
						if(value.length()>0)
							{
							SqlWorker.setLocalUser(getBaseContext(),value);
							
							// Guardar o valor associado ao username nas preferences
					        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor editor = sp.edit();
							// Game.Init reads "username" back as the local player's name, falling
							// back to "New Player" when the key is absent.
							editor.putString("username", value);
							editor.commit();

		    				// This call is needed because the earlier checkUser call already
		    				// returned false before the user typed a name.
		    				startSingle();
							}
						else
							{
							Toast.makeText(getBaseContext(), R.string.user_cannot_be_empty, Toast.LENGTH_LONG).show();
							value = null;
							}
    					}
    				})
    			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    				{
    				public void onClick(DialogInterface dialog,int whichButton)
    					{
    					dialog.cancel();
    					}
    				}).show();
    		}
    	
    	return value != null;
    	}
    
    /**
     * Para chamar a actividade do single player
     */
    private void startSingle()
	    {
	    startActivity(new Intent(this,LocalPlay.class));
	    }
    
    /**
     * Para chamar a actividade que explica como se joga
     */
    private void startHowTo()
	    {
    	startActivity(new Intent(this,HowToPlay.class));
    	}
    
    /**
     * Para chamar a actividade com as definicoes
     */
    private void startSettings()
	    {
	    startActivity(new Intent(this,Settings.class));
	    }
    
    /**
     * Para mostrar uma caixa de dialogo a avisar do fecho
     */
    private void startExit()
    	{
    	// Criar uma caixa de dialogo
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		
		alertbox.setMessage(R.string.are_you_sure_you_want_to_exit_)
			.setCancelable(true)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int id)
					{
		    		finish();
					}
				})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int id)
					{
					dialog.cancel();
					}				
				})
			.show();
    	}
   
  //-----------------------------------OVERRIDES-----------------------------------
    
    
    /**
     * Reescrita do metodo para quando o utilizador pressiona um botao
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    	{
	    boolean ret = false;
	    
	    // Returning true consumes the back key, so the activity stays open until "yes" in
	    // startExit calls finish(). Any other key goes to the default handling.
	    if( keyCode == KeyEvent.KEYCODE_BACK ) 
		    {
		    startExit();
		    ret = true;
		    }
    
	    else 
		    {
		    ret = super.onKeyDown(keyCode, event);
		    }
	    return ret;
    	}
    
    @Override
    public void onDestroy()
    	{
    	// The ad view is destroyed before super.onDestroy(); the null check covers the case where
    	// createAd never assigned it.
    	if(adView != null)
    		adView.destroy();
    	super.onDestroy();
    	}
	}
