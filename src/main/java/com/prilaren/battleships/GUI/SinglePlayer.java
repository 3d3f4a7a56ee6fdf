/*
 * Runs a game against a computer opponent on one device. The human board p1 plays the AI board p2,
 * whose difficulty level comes from the launching intent. Play follows the Bluetooth game's flow,
 * but start() calls changeTurn right away because no remote fleet has to be exchanged. The
 * opponent's name is the difficulty label, and the result is stored by level. The shoot override
 * passes every shot result to the AI. Most OnRemoteMessageListener callbacks have no work here and
 * are left empty.
 */
package com.prilaren.battleships.GUI;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.battleships.Controller.Listeners.OnRemoteMessageListener;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.CustomComponents.VPlayerAI;
import com.prilaren.battleships.GUI.CustomComponents.VPlayerHuman;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;

public class SinglePlayer extends Game implements OnRemoteMessageListener  {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        setContentView(R.layout.singlegame);
        
		Init();
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must not be null, and a missing level reads as 0.
		level =  bundle.getInt("level");			
		
		p1 = (VPlayerHuman)findViewById(R.id.playerHuman1);  	
        tvP1Name = (TextView)findViewById(R.id.tvP1Name);
        tvP1Name.setText(p1Name);
		p2 = (VPlayerAI)findViewById(R.id.playerAI1);
		p2.setOffset(15, 15);
        tvP2Name = (TextView)findViewById(R.id.tvP2Name);

		// Levels 1, 2 and 3 map to the easy, medium and hard labels. Any other level leaves p2Name
		// as it was.
		switch(level){
			case 1:
				p2Name = getString(R.string.easy);
			break;
			case 2:
				p2Name = getString(R.string.medium);
			break;
			case 3:
				p2Name = getString(R.string.hard);
			break;
		}
        tvP2Name.setText(p2Name);   
        bStart = (Button)findViewById(R.id.Start);
        bFire = (Button)findViewById(R.id.Fire);
        pBar = (ProgressBar)findViewById(R.id.progressBar);
        ivTurn = (ImageView)findViewById(R.id.Turn);
        
        p1.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				// Returning false leaves the board's own touch handling in charge.
				return false;
			}
		});
        
        p1.setOnCompletedDeploymentListener(this);
        p1IconResID = R.drawable.icon;
             
        ((VPlayerAI) p2).setOnRemoteMessageListener(this);
        ((VPlayerAI) p2).setLevel(level);
        
        bStart.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				start();
			}        	
        });
        bFire.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Point point = p2.getSelectedPoint();
				// A point outside 0 to 9 on either axis, such as no selection, ignores the click.
				if(point.X >= 0 && point.X <= 9 && point.Y >= 0 && point.Y <= 9) {
					if(p1.shoot(point.X, point.Y) != -1) {
						// A hit vibrates for 300 ms, and a sunk ship vibrates for 600 ms and tells
						// p1 which ship went down.
						Point aux = p2.receiveShootSelected();
						String message = "";
						switch(aux.getState()){
							case Water:
								message = getString(R.string.water);								
							break;
							case Touched:
								message = getString(R.string.touched);								
								if(vibrate) vibrator.vibrate(300L);	
								playSound(explosionID);
							break;
							case Destroyed:
								message = getString(R.string.destroyed);
								p1.enemyDestroyed(p2.getJustDestroyed());
								if(vibrate) vibrator.vibrate(600L);	
								playSound(explosionID);
							break;
							default:
							break;
							}
						Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
						// The turn changes only after an accepted shot.
						changeTurn();
					}
				}				
			}        	
        });
	   
	    Typeface font = Typeface.createFromAsset(getAssets(), "boston.ttf");
	    tvP1Name.setTypeface(font);
	    tvP2Name.setTypeface(font);
	    bStart.setTypeface(font);
    }    
    
	@Override  
	public void onConfigurationChanged(Configuration newConfig) 
	{  
	    super.onConfigurationChanged(newConfig);  
	} 

    @Override
    public Point shoot(int X, int Y){
    	// The point returned by Game's shoot is passed to the AI through shootResult before it is
    	// returned to the caller.
    	Point aux = super.shoot(X, Y);
    	((VPlayerAI) p2).shootResult(aux);
    	return aux;
    }
    

    
    
	
	protected void start() 
	{				
			p1.disableDroidsMovement();
			// INVISIBLE keeps the button's layout space, unlike the GONE used in the Bluetooth
			// game.
			bStart.setVisibility(View.INVISIBLE);			
			p1.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shrink));
		
			Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) { }
				@Override
				public void onAnimationRepeat(Animation arg0) { }
				@Override
				public void onAnimationEnd(Animation arg0) {
					bFire.setVisibility(View.VISIBLE);
					p2.invalidate();
					}			
			});
			p2.setVisibility(View.VISIBLE);	
			p2.startAnimation(fadeInAnimation);
			ivTurn.setVisibility(View.VISIBLE);
			// Turns change as soon as the local fleet is locked, because the AI's fleet needs no
			// acknowledgement.
			changeTurn();
       }

    @Override
    protected void startResults() {
    	// The result is 1 if the AI lost and -1 otherwise, and it is stored under the difficulty
    	// level instead of a player name.
    	int result = p2.hasLost() ? 1 : -1;
    	SqlWorker.insertNewLocalResult(this, level, result);
    	super.startResults();
    }

	@Override
	public void showText(String msg) { }
	
	@Override
	public void connected() { }
	
	@Override
	public void setRemoteName(String p2Name) {
		// Only the field is updated here. Unlike the Bluetooth game, the name label is not
		// refreshed.
		this.p2Name = p2Name;
	}		

	@Override
	public void acknowledgeDeployment(String msg) { }
}
