package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilaren.battleships.Controller.Conectivity.IRemoteConnector;
import com.prilaren.battleships.Controller.Listeners.OnCompletedDeploymentListener;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.CustomComponents.VPlayer;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.PassingData;

/**
 * Classe-mae de onde sao herdadas as funcionalidades do jogo
 */
public class Game extends Activity implements OnCompletedDeploymentListener 
	{
	
//--------------------------------------ATRIBUTOS-----------------------------------
	// Os objetos que interagem com o utilizador
	protected LinearLayout layoutArms;
	protected TextView tvP1Name,tvP2Name;
	protected Button bStart,bFire;
	protected ImageView bTick;
	protected ProgressBar pBar;
	protected ImageView ivTurn;
	protected Animation aniTurnLeft,aniTurnRight;
	
	static final int SHOW_RESULTS= 0;
	
	// Os dois jogadores
	protected VPlayer p1,p2;
	
	// Os nomes dos avatares
	protected String p1Name;
	protected String p2Name;
	
	// Motor de audio/video do jogo
	protected SoundPool soundPool;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	protected int explosionID;
	protected boolean loaded = false;
	
	// Configuracoes
	protected boolean sound,vibrate;
	
	// A implementacao deste object permite mudar o source do handler da activity
	protected IRemoteConnector connector = null;
	
	// De quem e' o turno (0 = jogador local)
	protected byte turn = -1;
	
	// Dados sobre a partida atual
	protected int level = 0,gameType = BattleShipsConstants.LOCAL_GAME;
	protected int p1IconResID,p2IconResID;
	
	
	
//------------------------------------METODOS ESSENCIAIS---------------------------
	/**
	 * Metodo de inicializacao
	 */
	protected void Init() 
	    {	
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);			
		// Up to 10 sounds can play at once.
		soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
			{
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
				{
				// Set when any sample finishes loading, whatever the status; playSound stays
				// silent until then.
				loaded = true;
				}
			});
		explosionID = soundPool.load(this, R.raw.explosion, 1);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		vibrate = settings.getBoolean("vibration", true);
		sound = settings.getBoolean("sound", true);
		// Falls back to "New Player" when no name has been saved.
		p1Name = settings.getString("username", "New Player");
	    
		
		audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
		aniTurnLeft = AnimationUtils.loadAnimation(getBaseContext(), R.anim.turnleft);
		aniTurnRight = AnimationUtils.loadAnimation(getBaseContext(), R.anim.turnright);
	    }
	

	/**
	 * Efetua o tiro, tratando da melhor forma possivel
	 * 
	 * @param i		Posicao x no mapa
	 * @param j		Posicao y no mapa
	 * @return		O estado resultante do tiro
	 */
	public Point shoot(final int i,final int j) 
		{
		// The shot lands on the local player's board, so this handles an incoming enemy shot.
		Point aux = p1.receiveShoot(i,j);
		
		switch(aux.getState())
			{
			// Falls through into Touched on purpose: a destroyed ship also vibrates and plays the
			// explosion, so the device vibrates twice.
			case Destroyed:
				p2.enemyDestroyed(p1.getJustDestroyed());
				if(vibrate)
					vibrator.vibrate(300);
			case Touched:
				if(vibrate)
					vibrator.vibrate(300);
				playSound(explosionID);
				break;
			}
		// The turn passes after every shot, hit or miss.
		changeTurn();

		return aux;
		}
	
	
	/**
	 * Toca um som
	 * 
	 * @param i		O id do som associado
	 * @return		0 caso nao toque, as ids dos som caso contrario 
	 */
	protected int playSound(final int i)
		{
		int aux = 0;
		
		if(sound && loaded)
			{
			// The stream volume is scaled to 0..1, e.g. 9 of 15 gives 0.6.
			float volumeActual = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        float volume = (volumeActual / volumeMax);
			aux = soundPool.play(i, volume, volume, 1, 0, 1f);
			}
		return aux;
		}
	

	/**
	 * Efetua a mudanca de turno, carregando nos preparativos necessarios
	 */
	protected void changeTurn() 
	    {
	    // Once either player has lost, the turn no longer changes and the results screen opens.
	    if(!p1.hasLost() && !p2.hasLost())
	    	{
		    // Starts at -1, so the first call makes turn 0 (local player); after that it
		    // alternates 0,1,0.
		    turn = (byte)((turn+1)%2);	    
	
		    if(turn == 0)
		    	{
		    	bFire.setEnabled(true);
		    	pBar.setVisibility(View.INVISIBLE);
		    	ivTurn.startAnimation(aniTurnLeft);		    	}
			else
		    	{
				bFire.setEnabled(false);
				pBar.setVisibility(View.VISIBLE);
		    	ivTurn.startAnimation(aniTurnRight);	
		    	}
	    	}
	    else
	    	{
	    	pBar.setVisibility(View.GONE);
	    	bFire.setEnabled(false);
	    	p2.setEnabled(false);
	    	startResults();
	    	}
	    }
	
	/**
	 * A activity results e' o fim do jogo e assim sendo devem ser guardados os dados relativos
	 * a este no DB
	 */
	protected void startResults()
		{
		Intent i = new Intent(this, Results.class);
		final Context context = getParent();
		
		i.putExtra("gameType", gameType);
		if(p2.hasLost())
			i.putExtra("victory", this.getString(R.string.victory));
		else
			i.putExtra("victory", this.getString(R.string.defeat));
		
		i.putExtra("p1Name",p1Name);
		i.putExtra("p1ShootToEnemyCount", p1.getShootToEnemyCount());
		i.putExtra("p1HitToMeCount", p1.getHitToMeCount());
		i.putExtra("p2Name",p2Name);
		i.putExtra("p2ShootToEnemyCount", p2.getShootToEnemyCount());
		i.putExtra("p2HitToMeCount", p2.getHitToMeCount());
		
		if(connector == null)
			{
			// In a local game the player's wins are the level's won games and the CPU's its lost ones.
			i.putExtra("p1Wins",SqlWorker.getLocalResults(context, level, true));
			i.putExtra("p2Wins",SqlWorker.getLocalResults(context, level, false));
			}
		else
			{
			i.putExtra("p1Wins",SqlWorker.getBluetoothResults(context, true));
			// The remote player's wins are not known locally, so "-" is shown.
			i.putExtra("p2Wins","-");
			}
		
		PassingData.resetContainer();
		// The connector goes through PassingData since it can't go in an Intent; the container is
		// cleared first so nothing stale remains.
		PassingData.addObject("connector", connector);
		
		startActivityForResult(i, SHOW_RESULTS);
		}
	
	//------------------------------------OVERRIDES-------------------------------------
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		switch (requestCode) 
			{
			case SHOW_RESULTS:
				if(resultCode == RESULT_OK)
					{
					this.setResult(RESULT_OK);
					}
				else
					this.setResult(RESULT_CANCELED);
				// Whatever the results screen returns, the game closes and passes the result on to
				// the caller.
				finish();
				break;
			}
		}
	
	/**
	 * Acontecimento despoletado pelo fim da preparacao do deployment
	 */
	public void onCompleted() 
		{
		// Start can only be pressed after deployment is complete.
		bStart.setVisibility(View.VISIBLE);
		}

	/**
	 * Acontecimento despoletado pelo reinicio do deployment
	 */
	@Override
	public void onRestarted() 
		{
		bStart.setVisibility(View.INVISIBLE);
		}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Frees the loaded sound samples; Init must have run or soundPool is null here.
		soundPool.release();	
	}
	}
