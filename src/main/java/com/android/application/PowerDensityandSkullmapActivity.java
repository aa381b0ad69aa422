/*
 * Shows live band power for 16 channels as a trace panel and a coloured skull map. A DrawFFTThread
 * sends messages to the view's Handler, and each data message hands setData one block per channel.
 * putDataIntoDataBuffer slides that block into a four-block window, FFT() sums three bin ranges of
 * the window's magnitude spectrum into per-channel histories indexed by the static
 * Channel.indexOfSumAlpha, and modifyScale turns those sums into screen y values before a repaint.
 * On the first tenth-multiple call a baseline is fixed per channel and band: the maximum plus 100
 * scales the traces and the mean picks the map colours. Touches choose the six traced channels,
 * toggle the three band buttons, switch the filter or open another activity.
 */
package com.android.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.Algorithm.FastFourierTransform;
import com.android.main.Buffer;
import com.android.main.Channel;
import com.android.main.DrawFFTThread;
import com.android.main.FrequencyDomainActivity;
import com.android.main.R;

import java.util.Vector;

/**
 * Hosts the custom view as the whole content and ends itself once it stops.
 */
public class PowerDensityandSkullmapActivity extends Activity
{	
    private PowerDensityandSkullmapView pdasv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		    
		super.onCreate(savedInstanceState);		
		pdasv = new PowerDensityandSkullmapView(this);
		setContentView(pdasv);		
	}
	
    /**
     * Leaving the screen ends the activity instead of keeping it stopped; System.gc() only asks
     * for a collection.
     */
    @Override
    public void onStop()
    {
    	super.onStop();
    	// Raises the stop flag of the thread that feeds the view's Handler, so no more data
    	// messages should reach a view that is going away.
    	pdasv.dfftthread.setStopTag(true);
		finish();
		System.gc();
    }
    
    /**
     * Owns all drawing and touch state; every method here runs on the thread that built the view,
     * because the Handler delivers the worker thread's messages there.
     */
    class PowerDensityandSkullmapView extends View implements View.OnTouchListener, View.OnLongClickListener
    {
        /**
         * Length of the sliding window in blocks; oriData must hold at least
         * secondForFFT*sampleRate = 512 values per channel.
         */
        private final int secondForFFT=4;
        private Paint paint;
        /**
         * Samples per block; every copy and shift in putDataIntoDataBuffer moves data in steps of
         * this size.
         */
        private int sampleRate; 
        /**
         * Finger spacing measured when the second pointer goes down, compared against on later
         * two-finger moves.
         */
        private float oriDistanceOfFingers;
        private int selectionForNextDisplay;
        /**
         * Where the current one-finger touch went down; swipes are measured from here.
         */
        private float oriXAxis, oriYAxis;
        private boolean swiped; // a swipe of this touch has acted; the next touch-down clears it
        private Channel []element;
        private int indexForDataBuffer;
        private FastFourierTransform fft;
        private boolean filterTag;  
        /**
         * Six 1-based channel numbers, one per trace row, so element index is entry-1; row order
         * sets each trace's vertical band.
         */
        private int [] selectedChannelTable;
        private final int picChannelWidth = 50;
        private final int picChannelHeight = 50;
        private int skullMapWidth;
        private int skullMapHeight;
        /**
         * signalFrameHeight is the pixel height of one trace row, 420/6 = 70.
         */
        private int signalFrameWidth;
        private int signalFrameHeight;
        /**
         * 1-based slot that the last new channel touch replaced; it runs 1..6 and wraps, so slots
         * are overwritten in round-robin order.
         */
        private int nextIndexSelectedChannelTable;
        /**
         * Skull layout plus the white (on) and gray (off) images of the three band buttons.
         */
        private Bitmap  bitmapOrg, bitmapAlphaw, bitmapAlphag, bitmapBetaw, bitmapBetag, bitmapThetaw, bitmapThetag, bitmapAfter;     
        private RectF    rectForBitmap, rectForBitmapTheta, rectForBitmapAlpha, rectForBitmapBeta;

		/**
		 * The three band buttons toggle independently, so several traces can be drawn at once, but
		 * the skull map colours by only one band.
		 */
		private boolean isThetaPressed;
		private boolean isAlphaPressed;
		private boolean isBetaPressed;
        /**
         * First history index drawn; trace points are plotted from here up to the newest.
         */
        private int startTimeToDraw;
        /**
         * Extra pixels per point on the trace x axis, so step = 1 + xAxisExtend.
         */
        private int xAxisExtend;
        private final int baseLineSecond = 10;
        /**
         * Set once the baseline maxima and means have been computed, so that computation happens a
         * single time.
         */
        private boolean baseLineSecondTag;
        private GradientDrawable mDrawable;
        
        private final int topBottomGap = 50;
        private final int leftSideGap = 15;
        private final int rightSideGap = 20;
		private final int skullSignalGap = 10;
		private final int MIN_SLIDE_DISTANCE = 200;
        /**
         * A Handler built with no arguments binds to the constructing thread's Looper, so messages
         * from DrawFFTThread run on the UI thread.
         */
        private final Handler mHandler= 
        	new Handler()
             {
                 @Override
                 public void handleMessage(Message msg)
                 {
                     switch(msg.what)
                     {                 
                         // The message carries a Vector of per-channel double[] blocks; its first
                         // 16 elements are read.
                         case 1:
							setData((Vector)msg.obj);						
                            break;
                            
                         // Repaint without new data.
                         case 0:
                        	 invalidate();
                             break;
                         default:
                             break;
                     }
                 }
             };
             
        private DrawFFTThread dfftthread;
        private Buffer buffer;
        private Toast popMsg;
        private String msgToDisplay="";
        private boolean DEBUG = true;
        private String TAG = "PowerDensityandSkullmapView"; 

        public PowerDensityandSkullmapView (Context mContext)
        {
            super (mContext); 
            // Resolves to the enclosing Activity's setTitle, since this class is an inner class of
            // it.
            setTitle("PowerDensityandSkullmap");
            sampleRate = 128;
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            setOnTouchListener(this);
    		setLongClickable(false);
            // Registering a long-click listener makes the view long-clickable again, so
            // onTouchEvent consumes the down event and later move events still reach onTouch.
            this.setOnLongClickListener(this);  
            oriDistanceOfFingers =0;
            selectionForNextDisplay =-1;
            oriXAxis=0;
            oriYAxis=0;
            
            element = new Channel [16];
            for(int i=0; i<16; i++)
            	element[i] = new Channel(Integer.toString(i));
            
            indexForDataBuffer = 0;
            fft = new FastFourierTransform();
            filterTag = false;
            popMsg = new Toast(getContext());    
            selectedChannelTable = new int [6];     
            
            skullMapWidth = 500;
            skullMapHeight = 470;
        	// Height 420 split over the six rows gives 70 px per row.
        	signalFrameWidth=989-skullMapWidth;
        	signalFrameHeight=420/selectedChannelTable.length;
        	nextIndexSelectedChannelTable=0; 
        	
        	// Needs element and selectedChannelTable already allocated, because it writes both.
        	initial();  
        	bitmapOrg = BitmapFactory.decodeResource(getResources(),R.drawable.eeglayout);	
    		bitmapAlphaw = BitmapFactory.decodeResource(getResources(),R.drawable.alphaw);	
    		bitmapAlphag = BitmapFactory.decodeResource(getResources(),R.drawable.alphag);
    		bitmapBetaw = BitmapFactory.decodeResource(getResources(),R.drawable.betaw);	
    		bitmapBetag = BitmapFactory.decodeResource(getResources(),R.drawable.betag);	
    		bitmapThetaw = BitmapFactory.decodeResource(getResources(),R.drawable.thetaw);	
    		bitmapThetag =BitmapFactory.decodeResource(getResources(),R.drawable.thetag);	
    		
    		// Mutable copy of the skull layout; this copy is what onDraw paints.
    		bitmapAfter = bitmapOrg.copy(bitmapOrg.getConfig(), true);		

    		// Skull map occupies x 15..515 and y 50..520.
    		rectForBitmap= new RectF(leftSideGap,topBottomGap, skullMapWidth+leftSideGap, skullMapHeight+topBottomGap);
    		// Three 70x70 band buttons stacked down the left edge; handleSelectedChannel hit-tests
    		// the same bands of y.
    		rectForBitmapTheta= new RectF(0,0, 70, 70);
    		rectForBitmapAlpha= new RectF(0,70, 70, 140);
    		rectForBitmapBeta= new RectF(0,140, 70, 210);
    		
    		isThetaPressed =false;
    		// Alpha starts switched on, so the map and traces show alpha until the user toggles.
    		isAlphaPressed =true;
    		isBetaPressed =false;
            startTimeToDraw =0;
            xAxisExtend = 1;
            baseLineSecondTag=false;

 			// Colour key running blue, cyan, green, yellow, red from left to right, the same five
 			// colours pickColorByRatio returns.
 			mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.rgb(0, 0, 255), Color.rgb(0,255, 255),Color.rgb(0, 255, 0),
 				        Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)});  
			mDrawable.setShape(GradientDrawable.RECTANGLE);
			// Bar is skullMapWidth-300 = 200 px wide and 10 px high, positioned later by a canvas
			// translation.
			mDrawable.setBounds(new Rect(0, 0, skullMapWidth-300, 10));  
			mDrawable.setGradientRadius((float) (60 * Math.sqrt(2)));  
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);  

            // Started last so the first setData finds channels, buffers and bitmaps already set
            // up.
            dfftthread = new DrawFFTThread(mHandler, "DrawFreqSkullmapThread");
            dfftthread.start();
        } 
        
        /**
         * Repeats the selection step of initial() without loading any pictures.
         */
        private void initial2()
        {
            for (int i=0; i<selectedChannelTable.length; i++)
            {
            	selectedChannelTable[i]=i+1;   
            	element[i].isSelected = true;                            	
            }
        }

        
        /**
         * Runs one full update per data block: buffer, spectrum, band sums, counter step, scaling,
         * repaint.
         */
        private void setData(Vector data)
        {
        	if (DEBUG) Log.e(TAG, "In setData()"); 
        	// An empty Vector is ignored, so the counter does not advance.
        	if (data.size()>0)
        	{
            	putDataIntoDataBuffer(data);
        		FFT();
        		// FFT() wrote at the old counter value, so after this step the newest sums sit at
        		// index indexOfSumAlpha-1, which modifyScale and onDraw read.
        		Channel.indexOfSumAlpha++;
                // With L = FFTResultData.length, each time the counter reaches a multiple of L the
                // trace restarts from the newest point; for L = 100, counter 200 sets
                // startTimeToDraw to 199.
                if (Channel.indexOfSumAlpha >= element[0].FFTResultData.length && Channel.indexOfSumAlpha % element[0].FFTResultData.length ==0)
        		startTimeToDraw = (Channel.indexOfSumAlpha/element[0].FFTResultData.length)* element[0].FFTResultData.length-1;        		        		
        		modifyScale();
        		invalidate(); //Refresh display           	
        	}
        }

        /**
         * Keeps each channel's oriData as the last four blocks, oldest first, with the newest
         * block at the end once the window is full.
         */
        private void putDataIntoDataBuffer(Vector data)
        {
        	// filterTag is flipped by vertical swipes, so the choice takes effect on the next
        	// block that arrives.
        	if (filterTag == true)
			{ 				
      			for(int i=0; i<16; i++)
				    element[i].oneSecData = element[i].filter.filter((double []) data.elementAt(i));					
			}
			else
			{
      			for(int i=0; i<16; i++)
				    element[i].oneSecData = (double [])data.elementAt(i);
			}
			
			//Put to buffer
        	if (indexForDataBuffer>=secondForFFT)
        	{          		
    			// Window full: shift samples 128..511 down to 0..383, dropping the oldest block.
    			for(int np=0; np<16; np++)
    			{    				         	 
    				for(int i=0; i<secondForFFT-1; i++)
    					for(int j=0;j<sampleRate; j++)
    						element[np].oriData[sampleRate*i+j]=element[np].oriData[sampleRate*i+j+sampleRate];    				             				
    			}
				
				for(int np=0; np<16; np++)
    			{    				         				
    				// Newest block goes into the last slot, offset (4-1)*128 = 384.
    				System.arraycopy(element[np].oneSecData,0,element[np].oriData, (secondForFFT-1)*sampleRate,sampleRate); 
    			}           		
        	}
        	else
        	{
    			for(int np=0; np<16; np++)
    			{     				         				
    				// Still filling: calls 1 to 4 write slots 0 to 3 at offsets 0, 128, 256, 384.
    				System.arraycopy(element[np].oneSecData,0,element[np].oriData, indexForDataBuffer*sampleRate,sampleRate); 
    			}      			
        	}
        	
			// The index climbs 1,2,3,4; from the fifth call it reaches 5 and is clamped back to 4,
			// so every later call takes the shifting branch.
			indexForDataBuffer += 1;
            if (indexForDataBuffer == secondForFFT+1)
        	indexForDataBuffer = secondForFFT;
        }

        // Sum the power of the theta, alpha and beta bands
        private void FFT()
        {  
        	for(int i = 0; i < 16; i++)
			{
				// FFTResultData is replaced for every channel; its length also sets how many trace
				// points fit on screen and how wide the row baselines are.
				element[i].FFTResultData = fft.fftMag2(element[i].oriData); 
				   				
				// Theta sums bins 12..26 (15 bins), alpha 28..47 (20), beta 49..99 (51); each uses
				// += into the slot for the current counter.
				for(int j=12; j<27; j++)
					element[i].sumTheta[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
				
				for(int j=28; j<48; j++)
					element[i].sumAlpha[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
				
				for(int j=49; j<100; j++)
					element[i].sumBeta[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
			}
            
			if (DEBUG) Log.i(TAG, "in FFT, sumTheta["+Channel.indexOfSumAlpha+"]= " + element[0].sumTheta[Channel.indexOfSumAlpha] );
			if (DEBUG) Log.i(TAG, "in FFT, sumAlpha["+Channel.indexOfSumAlpha+"]= " + element[0].sumAlpha[Channel.indexOfSumAlpha]  );
			if (DEBUG) Log.i(TAG, "in FFT, sumBeta["+Channel.indexOfSumAlpha+"]= " + element[0].sumBeta[Channel.indexOfSumAlpha]  );

        }

        //This method is used to convert the Max value (i.e., in 10 seconds) to the screen 
        private void modifyScale()
        {
        	// Row i holds channel i's running maximum in column 0; column 1 tracks the same value
        	// and is not read afterwards.
        	double [][] tempMax    = new double[16][2];

        	for(int i=0; i<16;i++)
        	{               				
        		// True on the first call whose counter is a multiple of 10, since
        		// baseLineSecondTag is set at the end of this pass.
        		if ( Channel.indexOfSumAlpha % baseLineSecond ==0 && baseLineSecondTag == false)
        		{
        			for(int j=0; j<Channel.indexOfSumAlpha; j++)
        			{
        				tempMax[i][0] = Math.max(tempMax[i][0], element[i].sumTheta[j]);
        				if (tempMax[i][0]>=tempMax[i][1])
        					tempMax[i][1] =tempMax[i][0]; 
        				element[i].meanTheta += element[i].sumTheta[j];
        			} 
        			
        			//To make the scale up
        			element[i].tempThetaMax = tempMax[i][0] + 100;
        				
        			if (DEBUG) Log.i(TAG, "Channel= " + i + ", sumTheta= " + element[i].meanTheta + ", tempThetaMax= " + element[i].tempThetaMax); 			
        			// Mean divides by the fixed 10, which equals the number of summed entries when
        			// the counter is 10 on this pass.
        			element[i].meanTheta = element[i].meanTheta/baseLineSecond;
        			if (DEBUG) Log.i(TAG, "Channel= " + i + ", meanTheta= " + element[i].meanTheta); 			
        		}      			       			        		

            	//Set the X axis
        		element[i].XAxis[0]=skullMapWidth + skullSignalGap;
            	// Point j sits at 510 + j*(1+xAxisExtend); with xAxisExtend 1 that is 510, 512,
            	// 514, matching the 2*length baseline drawn in onDraw.
            	for(int j=1; j<element[i].FFTResultData.length; j++)
            		element[i].XAxis[j]=skullMapWidth + skullSignalGap+ j+xAxisExtend*j;            		               		
        		
        		// y = row*70 + 50 - (sum/max)*70, so zero power sits on the row's lower line and
        		// power equal to the max reaches its top; row 2 at half the max gives 140 + 50 -
        		// 35 = 155.
        		element[i].sumThetaAfterScale[Channel.indexOfSumAlpha-1]= 
        			(  (element[i].sumTheta[Channel.indexOfSumAlpha-1]/
        					element[i].tempThetaMax) * signalFrameHeight ) * -1 
        					+ (getSignalFrameHeightScale(i) * signalFrameHeight) + topBottomGap;
        	
        		//Reset
        		for(int i1=0; i1<tempMax.length; i1++)
        		{
        			// Clears the maxima before the next band, so alpha and beta do not start from
        			// theta's value.
        			tempMax[i1][0]=0;
        			tempMax[i1][1]=0;
        		}
        		
        		if ( Channel.indexOfSumAlpha % baseLineSecond ==0  && baseLineSecondTag == false )
        		{
        			for(int j=0; j<Channel.indexOfSumAlpha; j++)
        			{
        					tempMax[i][0] = Math.max(tempMax[i][0], element[i].sumAlpha[j]);
        					if (tempMax[i][0]>=tempMax[i][1])
        						tempMax[i][1] =tempMax[i][0];            			            			
        					element[i].meanAlpha += element[i].sumAlpha[j];
        			} 
        			
        			//To make the scale up
        			element[i].tempAlphaMax = tempMax[i][0]+100;
        				
        			if (DEBUG) Log.i(TAG, "Channel= " + i + ", sumAlpha= " + element[i].meanAlpha + ", tempAlphaMax= " + element[i].tempAlphaMax); 			
            		element[i].meanAlpha = element[i].meanAlpha/baseLineSecond;
        			if (DEBUG) Log.i(TAG, "Channel= " + i + ", meanAlpha= " + element[i].meanAlpha);  			        			        	
        		}

        		element[i].sumAlphaAfterScale[Channel.indexOfSumAlpha-1]=(  
        				(element[i].sumAlpha[Channel.indexOfSumAlpha-1]/
        						element[i].tempAlphaMax) * signalFrameHeight ) * -1 
        						+ (getSignalFrameHeightScale(i) * signalFrameHeight) + topBottomGap;          		        				

        		//Reset
        		for(int i1=0; i1<tempMax.length; i1++)
        		{
        			tempMax[i1][0]=0;
        			tempMax[i1][1]=0;
        		}   
        		 
        		if ( Channel.indexOfSumAlpha % baseLineSecond ==0 && baseLineSecondTag == false)
        		{        
        				// Set only at the last channel, so all 16 channels get their baseline on
        				// this same call.
        				if (i==16-1)
        					baseLineSecondTag = true;
        				
        				for(int j=0; j<Channel.indexOfSumAlpha; j++)
        				{
        					tempMax[i][0] = Math.max(tempMax[i][0], element[i].sumBeta[j]);
        					if (tempMax[i][0]>=tempMax[i][1])
        						tempMax[i][1] =tempMax[i][0];            			            						        				
        					element[i].meanBeta += element[i].sumBeta[j];
        				} 
            			
            			//To make the scale up
            			element[i].tempBetaMax = tempMax[i][0]+100;
        				
        				if (DEBUG) Log.i(TAG, "Channel= " + i + ", sumBeta= " + element[i].meanBeta + ", tempBetaMax= " + element[i].tempBetaMax); 			
        				element[i].meanBeta = element[i].meanBeta/baseLineSecond;
            			if (DEBUG) Log.i(TAG, "Channel= " + i + ", meanBeta= " + element[i].meanBeta);            			            				            			            			            		
        		}
        		
        		// Same mapping as theta and alpha; a channel missing from the table gets row 1000
        		// and lands near y 70050, off screen.
        		element[i].sumBetaAfterScale[Channel.indexOfSumAlpha-1]=(  
    					(element[i].sumBeta[Channel.indexOfSumAlpha-1]/
    							element[i].tempBetaMax)* signalFrameHeight ) * -1 
    							+ (getSignalFrameHeightScale(i) * signalFrameHeight) + topBottomGap;          		        				        					       			        			
        	}
        	
			if (DEBUG) Log.i(TAG, "in modifyScale, meanTheta[]= " +element[0].meanTheta);
			if (DEBUG) Log.i(TAG, "in modifyScale, meanAlpha[]= " +element[0].meanAlpha);
			if (DEBUG) Log.i(TAG, "in modifyScale, meanBeta[]= " + element[0].meanBeta);
        }        

        @Override
        protected  void onDraw (Canvas canvas)
        {
            // Paints traces, skull map, band buttons, channel circles and the colour key, in that
            // order, so later items cover earlier ones.
            super.onDraw(canvas);
            if (DEBUG) Log.e(TAG, "in onDraw!");	                    
            canvas.drawColor(Color.WHITE);
                        
            //Draw guide lines             
            Channel e=element[ selectedChannelTable[0]-1];
        	
            // At least two history points are needed before a line segment can be drawn.
            if (Channel.indexOfSumAlpha>1 )
            {        		
				for(int i=0; i<selectedChannelTable.length; i++)
				{							
					this.paint.setStrokeWidth(1); 
					
					int k0=0;
					int j0=0;
        			if (isThetaPressed)
        			{
        				this.paint.setColor(Color.RED);        				
        				// i1 walks the history from startTimeToDraw while j1 walks the x positions
        				// from 0, so each restart draws again from the left edge.
        				for (int i1=startTimeToDraw, j1=0; i1<Channel.indexOfSumAlpha-1; i1++, j1++)
        				{       				       		        				      			
        					k0 = (int) element[selectedChannelTable[i]-1].sumThetaAfterScale[i1];
        					j0 = (int) element[selectedChannelTable[i]-1].sumThetaAfterScale[i1+1]; 
        					canvas.drawLine(element[selectedChannelTable[i]-1].XAxis[j1], k0, element[selectedChannelTable[i]-1].XAxis[j1+1], j0, paint);					        				
        				}        				        		        				        		
        			}
        			
        			if (isAlphaPressed)
       				{
       					this.paint.setColor(Color.GREEN);        								        		        					      								 					 				
        				for (int i1=startTimeToDraw, j1=0; i1<Channel.indexOfSumAlpha-1; i1++, j1++)
        				{
        					k0 = (int) element[selectedChannelTable[i]-1].sumAlphaAfterScale[i1];
        					j0 = (int) element[selectedChannelTable[i]-1].sumAlphaAfterScale[i1+1];       			
        					canvas.drawLine(element[selectedChannelTable[i]-1].XAxis[j1], k0, element[selectedChannelTable[i]-1].XAxis[j1+1], j0, paint);
        				}        				       		        				        		
       				}	       				
           			if (isBetaPressed)
       				{           				
       					this.paint.setColor(Color.BLUE); 
        				for (int i1=startTimeToDraw, j1=0; i1<Channel.indexOfSumAlpha-1; i1++, j1++)
        				{         			
        					k0 = (int) element[selectedChannelTable[i]-1].sumBetaAfterScale[i1];
        					j0 = (int) element[selectedChannelTable[i]-1].sumBetaAfterScale[i1+1]; 
        					canvas.drawLine(element[selectedChannelTable[i]-1].XAxis[j1], k0, element[selectedChannelTable[i]-1].XAxis[j1+1], j0, paint); 
        				}      				        		        				        		
       				}   
					this.paint.setStyle(Paint.Style.FILL);
					this.paint.setColor(Color.GRAY);
					this.paint.setTextSize(15);
					// Label sits 40 px left of the axis, on the row's lower line.
					canvas.drawText(element[selectedChannelTable[i]-1].channelName, e.XAxis[0]-40, signalFrameHeight*(i+1)+topBottomGap, paint);

					this.paint.setColor(Color.BLACK); 
					this.paint.setStrokeWidth(2);
					// One vertical axis spanning all six rows, from y 50 to 6*70+50 = 470.
					canvas.drawLine(e.XAxis[0], topBottomGap, e.XAxis[0], signalFrameHeight*selectedChannelTable.length+topBottomGap, paint);
					// Each row's lower line, two pixels per spectrum bin long.
					canvas.drawLine(e.XAxis[0], signalFrameHeight*(i+1)+topBottomGap, e.XAxis[0]+e.FFTResultData.length*2, signalFrameHeight*(i+1)+topBottomGap, paint);

				}  //End of  for(int i=0; i<selectedChannelTable.length; i++)			
            } //End of if (Channel.indexOfSumAlpha>1)   
            
            //Draw bitmaps
        	canvas.drawBitmap(bitmapAfter,null, rectForBitmap, paint);   

        	//Below bitmaps are used for menu, so they cover the previous layout
        	if(isThetaPressed)
        		canvas.drawBitmap(bitmapThetaw,null, rectForBitmapTheta, paint);
        	else
        		canvas.drawBitmap(bitmapThetag,null, rectForBitmapTheta, paint);
        	// Drawn after the skull map, so the buttons stay visible on top of it.
        	if(isAlphaPressed)
        		canvas.drawBitmap(bitmapAlphaw,null, rectForBitmapAlpha, paint);
        	else
        		canvas.drawBitmap(bitmapAlphag,null, rectForBitmapAlpha, paint);
        	if(isBetaPressed)
        		canvas.drawBitmap(bitmapBetaw,null, rectForBitmapBeta, paint);
        	else
        		canvas.drawBitmap(bitmapBetag,null, rectForBitmapBeta, paint);
        	
			// Selected channels become coloured circles once data exists; unselected ones show
			// their gray picture.
			for (int i = 0; i < 16; i++)
			{         							   				
				if (element[i].isSelected==true && Channel.indexOfSumAlpha>1)
				{					
       				// Only one band colours the map, chosen in the order theta, alpha, beta; with
       				// all three off, the white picture is drawn.
       				if(isThetaPressed)
       				{
       					paint.setColor(pickColorByRatio(element[i].sumTheta[Channel.indexOfSumAlpha-1], element[i].meanTheta));
       					// Circle of radius 23 centred 25 px right of picX and 30 px below picY.
       					canvas.drawCircle(element[i].picX+picChannelWidth/2, element[i].picY+30, picChannelWidth/2-2, paint);
       				}
       				else if (isAlphaPressed)
       				{
       					paint.setColor(pickColorByRatio(element[i].sumAlpha[Channel.indexOfSumAlpha-1], element[i].meanAlpha));
       					canvas.drawCircle(element[i].picX+picChannelWidth/2, element[i].picY+30, picChannelWidth/2-2, paint);
       				}
       				else if (isBetaPressed)
       				{
       					paint.setColor(pickColorByRatio(element[i].sumBeta[Channel.indexOfSumAlpha-1], element[i].meanBeta));
       					canvas.drawCircle(element[i].picX+picChannelWidth/2, element[i].picY+30, picChannelWidth/2-2, paint);
       				}
       				else	
       					canvas.drawBitmap(element[i].picWhite,null, element[i].rectf, paint); 

           		}
				else
				{
					canvas.drawBitmap(element[i].picGray,null, element[i].rectf, paint);
				}
	        }
								
			// The translate only holds until restore, so the bar and its Low/High labels are
			// placed at (150, 490) without moving anything else.
			canvas.save();    
			canvas.translate(150, 490);  
			mDrawable.draw(canvas);       
			paint.setColor(Color.BLACK);
			canvas.drawText("Low", 0, 25, this.paint); 
			canvas.drawText("High", 180, 25, this.paint);                



			canvas.restore();



        	//Set the title
        	setTitle("PowerDensityandSkullmap, "+Buffer.getDataIndex()/60+":"+Buffer.getDataIndex()%60);
        	
        	//Debug message
			if (DEBUG)
			{			
	            // Shows the text left by the last pickColorByRatio call, so it describes the last
	            // channel coloured in this pass.
	            this.paint.setColor(Color.GRAY);
	            canvas.drawText(msgToDisplay, 200, 20, this.paint);        		
			}       			
            
        }  
 
        //Picks a colour from how far the value lies above or below the mean
        private int pickColorByRatio(double originalValue, double maxValue)
        {        
        	// Bands around the mean m: above 1.5m red, (m,1.5m] yellow, below 0.5m blue, [0.5m,m)
        	// cyan, exactly m green; for m = 100: 160 red, 120 yellow, 40 blue, 80 cyan, 100
        	// green. With m = 0, any positive value is red.
        	double ratio = 0.5;
        	int retColor=0;
        	msgToDisplay="";

        	if (originalValue > maxValue * (1+ratio))
        	{
        		retColor = Color.rgb(255,0,0);
        		msgToDisplay = "Red, "+originalValue + ", "+maxValue+", "+(originalValue-maxValue);
        	}
        	else if (originalValue > maxValue &&  originalValue <= maxValue * (1+ratio))
        	{
        			retColor = Color.rgb(255,255,0);  
            		msgToDisplay = "Yellow, "+originalValue + ", "+maxValue + ", "+(originalValue-maxValue);
        	}        	
        	else if (originalValue <ratio * maxValue)
        	{
        		retColor = Color.rgb(0,0,255);
        		msgToDisplay = "Deep Blue, "+originalValue + ", "+maxValue+", "+(maxValue- originalValue); 
        	}
        	else if (originalValue >= ratio * maxValue && originalValue <maxValue)
        	{
        		retColor = Color.rgb(0,255,255);
        		msgToDisplay = "Light Blue, "+originalValue + ", "+maxValue+", "+(maxValue- originalValue); 
        	}        	
        	else
        	{
        		retColor = Color.rgb(0,255,0);
        		msgToDisplay = "Green, "+maxValue+", "+ (originalValue- maxValue); 
        	}

        	
            // Adds the alpha mean of the first traced channel whichever band is being coloured.
            msgToDisplay += ", ch="+Integer.toString(selectedChannelTable[0]-1)+", mean= " +element[selectedChannelTable[0]-1].meanAlpha;

        	return retColor;
        }
        
        /**
         * Scales the value by a ratio made from a packed Color.rgb integer and compares it with
         * further packed Color.rgb values, which all carry the opaque alpha byte, then clears the
         * debug text.
         */
        private int pickColor(double originalValue, double maxValue)
        {        
        	int retColor;
        	double ratio = 0;
        	int newValue;      
        	String temp="0";
        	
			// When maxValue is 1 or less the ratio stays 0, so newValue is 0.
			if (maxValue>1)
				ratio = Color.rgb(0, 255, 0) / maxValue;
        	
        	newValue = (int) ( originalValue * ratio) ;

                if(newValue < Color.rgb(0, 0, 255))
                        {retColor = Color.rgb(255, 0, 0);temp="1";}
                else if(newValue < Color.rgb(0, 255, 0))
                        {retColor = Color.rgb(255, 255, 0);temp="2";}
                else if(newValue < Color.rgb(0, 255, 255))
                        {retColor = Color.rgb(0, 255, 0);temp="3";}
                else if(newValue < Color.rgb(255, 0, 0))
                        {retColor = Color.rgb(0, 255, 255);temp="4";}
                else
                        {retColor = Color.rgb(0, 0, 255);temp="5";}	
            
			if (DEBUG) Log.i(TAG, "oriValue / newValue / retColor / temp /ratio/ maxValue= "+Integer.toHexString((int)originalValue)+" / "+Integer.toHexString(newValue)+" / "
	                 +Integer.toHexString(retColor)+" / "+temp +" / "+ratio +" / "+maxValue);
			msgToDisplay = "";
			
        	return retColor;
        }
       
        /**
         * Returns the channel's 1-based row in selectedChannelTable, or 1000 when it is not
         * traced.
         */
        private int getSignalFrameHeightScale(int channelNumber)
        {
        	int result=1000;
        	for(int i=0; i<selectedChannelTable.length;i++)
        	{
        		if ((selectedChannelTable[i]-1)==channelNumber)
        		{
        			result= i+1;
        			break;
        		}
        	}
        	return result;
        }
        
        /**
         * Marks channels 0..5 as traced and loads each channel's gray and white pictures and skull
         * position.
         */
        private void initial()
        { 	    
            for (int i=0; i<selectedChannelTable.length; i++)
            {
            	selectedChannelTable[i]=i+1;
            	element[i].isSelected = true;
            }

           	// Every box is 50x50, matching picChannelWidth and picChannelHeight; the first seven
           	// boxes are raised by skullSignalGap*5 = 50 px.
           	for(int i=0;i<16;i++) 
        	{
        		if(i==0)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.fpzg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.fpzw);
        			element[i].setPicXY(234, 144-skullSignalGap*5, 284, 194-skullSignalGap*5);  
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
        		else if(i==1)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.fzg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.fzw);
        			element[i].setPicXY(234, 196-skullSignalGap*5, 284, 246-skullSignalGap*5);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
        		else if(i==2)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.f3g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.f3w);
        			element[i].setPicXY(165, 234-skullSignalGap*5, 215, 284-skullSignalGap*5);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
         		else if(i==3)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.f4g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.f4w);
        			element[i].setPicXY(303, 234-skullSignalGap*5, 353, 284-skullSignalGap*5);        			
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
          		else if(i==4)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.f7g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.f7w);
        			element[i].setPicXY(117, 207-skullSignalGap*5, 167, 257-skullSignalGap*5);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
         		else if(i==5)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.f8g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.f8w);
        			element[i].setPicXY(355, 207-skullSignalGap*5, 405, 257-skullSignalGap*5);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
        		else if(i==6)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.fczg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.fczw);
        			element[i].setPicXY(234, 256-skullSignalGap*5, 284, 306-skullSignalGap*5);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
        		else if(i==7)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.czg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.czw);
        			element[i].setPicXY(234, 265, 284, 315);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
        		else if(i==8)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.c3g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.c3w);
        			element[i].setPicXY(165, 265, 215, 315);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
        		else if(i==9)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.c4g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.c4w);
        			element[i].setPicXY(303, 265, 353, 315);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			else if(i==10)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.pzg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.pzw);
        			element[i].setPicXY(234, 336, 284, 386);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
        		else if(i==11)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.p3g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.p3w);
        			element[i].setPicXY(165, 336, 215, 386);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
        		else if(i==12)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.p4g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.p4w);
        			element[i].setPicXY(303, 336, 353, 386);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
    			
           		else if(i==13)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.t5g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.t5w);
        			element[i].setPicXY(124, 380, 174, 430);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
        		else if(i==14)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.t6g);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.t6w);
        			element[i].setPicXY(355, 380, 405, 430);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
     			
        		else if(i==15)
        		{
        			element[i].picGray = BitmapFactory.decodeResource(getResources(),R.drawable.ozg);
        			element[i].picWhite = BitmapFactory.decodeResource(getResources(),R.drawable.ozw);
        			element[i].setPicXY(234, 430, 284, 480);
        			
        			element[i].picPowerDensity = BitmapFactory.decodeResource(getResources(),R.drawable.powerdensity);	

        		}
        	}
    		      
            
        }           
        
        /**
         * Returning false leaves the event to the view's own handling; the gestures are acted on
         * inside the two helpers.
         */
        @Override
        public boolean onTouch(View arg0, MotionEvent event)
        {
        		handleTwoFingers(event);
        		handleOneFingerSwipe(event);						
        		return false;
        }

        private void handleOneFingerSwipe(MotionEvent event)
        {
        	// A fresh down resets the origin and the swipe latch, and also counts as a tap for
        	// channel and button selection.
        	if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
					&& event.getPointerCount() == 1)
			{
				oriXAxis = event.getX();
				oriYAxis = event.getY();
				swiped = false;
				
				if (DEBUG) Log.e(TAG, "oriXAxis= " + oriXAxis+"\n");
				
				handleSelectedChannel(oriXAxis, oriYAxis);
				
			}

			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 1 && !swiped)
			{
				// Horizontal swipes are tested before vertical ones, so a diagonal move past 200
				// px in both directions counts as horizontal. A right swipe finishes this activity
				// before opening the frequency view. A left swipe opens the other view and keeps
				// this one. Each swipe acts once, on the first move past the distance.
				if(event.getX()>oriXAxis && (event.getX()-oriXAxis)> MIN_SLIDE_DISTANCE) 
				{
					swiped = true;
					PowerDensityandSkullmapActivity.this.finish();
					PowerDensityandSkullmapActivity.this.startActivity(new Intent(PowerDensityandSkullmapActivity.this, FrequencyDomainActivity.class));
					if (DEBUG) Log.e(TAG, "SWIPE TO RIGHT! /oriXAxis= " + oriXAxis +" / " + event.getX()+"\n");
				}
				else if (event.getX()<oriXAxis && (oriXAxis-event.getX())> MIN_SLIDE_DISTANCE)
				{
					swiped = true;
					PowerDensityandSkullmapActivity.this.startActivity(new Intent(PowerDensityandSkullmapActivity.this, SkullmapPullballActivity.class));
					if (DEBUG) Log.e(TAG, "SWIPE TO LEFT! /oriXAxis= " + oriXAxis+" / " + event.getX()+"\n");
				}
				else if (event.getY()<oriYAxis && (oriYAxis-event.getY())> MIN_SLIDE_DISTANCE) 
				{
					// Upward swipe enables filtering for later blocks; blocks already buffered are
					// not filtered again.
					swiped = true;
					filterTag= true;		
					Toast.makeText(getContext(), R.string.Enable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();	
				}
				else if (event.getY()>oriYAxis && (event.getY()-oriYAxis)> MIN_SLIDE_DISTANCE)
				{
					// Downward swipe disables filtering, so later blocks go into the window raw.
					swiped = true;
					filterTag= false;
					Toast.makeText(getContext(), R.string.Disable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
				}
			}
        	
        }
        
        private void handleTwoFingers(MotionEvent event)
        {
        	// Distance between the first two pointers, taken once when the second finger goes
        	// down.
        	if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN	&& event.getPointerCount() == 2)			       
				oriDistanceOfFingers = FloatMath.sqrt(((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)))
						+ ((event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)))) ;
			
        	if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
					&& event.getPointerCount() == 2)
			{
				float newDistanceOfFingers = FloatMath.sqrt(((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))));
				
				Log.e(TAG, "**********new= "+newDistanceOfFingers); 
				
				if (newDistanceOfFingers < oriDistanceOfFingers && xAxisExtend>0)
				{
				}
				if (newDistanceOfFingers >oriDistanceOfFingers && xAxisExtend<5)
				{
				}

			}

        	
        }

        /**
         * Maps a tap to a channel box or band button and keeps the six-slot traced-channel table
         * in step with each channel's isSelected flag.
         */
        private void handleSelectedChannel(float oriX, float oriY)
        {
			synchronized (this) 
			{
				int selectedChannel=-1;
				
				for (int k = 0; k < 16; k++)
				{							
					// Strict comparisons, so a tap exactly on a box edge selects nothing; the
					// first matching box wins.
					if (element[k].rectf.left < oriX
							&& element[k].rectf.right > oriX
							&& element[k].rectf.top < oriY
							&& element[k].rectf.bottom > oriY)
					{
						selectedChannel = k+1;
						break;
					}
				}  //End of for
				
				// A tap on y exactly 70 or 140 toggles no button.
				if(oriX<70 && oriY>0 && oriY<70)
					isThetaPressed=!isThetaPressed;
				if(oriX<70 && oriY>70 && oriY<140)
					isAlphaPressed=!isAlphaPressed;
				if(oriX<70 && oriY>140 && oriY<210)
					isBetaPressed=!isBetaPressed;
					
				// Taps on channels that are already traced change nothing.
				if( selectedChannel!=-1 && element[selectedChannel-1].isSelected==false)
				{
					nextIndexSelectedChannelTable++;
					if (DEBUG) Log.e(TAG, "selectedChannel= "+selectedChannel + ", nextIndexSelectedChannelTable= "+nextIndexSelectedChannelTable);	
					
					//Clear the old selection 
					if (nextIndexSelectedChannelTable>selectedChannelTable.length)
					{
								// Seventh replacement: wraps to slot 1, untracing the channel held
								// there.
								element[selectedChannelTable[0]-1].isSelected=false;
								element[selectedChannel-1].isSelected=true;
								nextIndexSelectedChannelTable=1;							
	       						selectedChannelTable[nextIndexSelectedChannelTable-1]=selectedChannel;							
					}
					else
					{
						// Untraces the slot's old channel before writing the new one; with the
						// initial table {1..6}, tapping channel 10 replaces channel 1 in slot 1.
						if (selectedChannelTable[nextIndexSelectedChannelTable-1]>0 
							&& element[selectedChannelTable[nextIndexSelectedChannelTable-1]-1].isSelected==true)
						element[selectedChannelTable[nextIndexSelectedChannelTable-1]-1].isSelected=false;
       				

	       				selectedChannelTable[nextIndexSelectedChannelTable-1]=selectedChannel;
	       				element[selectedChannel-1].isSelected=true;					
					}

				}				

			}  //End of synchronized (this)
			
    	}        
        
        /**
         * Rewinds the shared history counter to 0 and clears each channel's band divisors, so the
         * next block writes from index 0.
         */
        private void refreshScreen()
        {
        	for(int i=0; i<16;i++)
        	{        		
        		Channel.indexOfSumAlpha=0;
        		element[i].tempAlphaMax=0;
        		element[i].tempBetaMax=0;
        		element[i].tempThetaMax=0;        		
        	}
        }
        
 
		/**
		 * Claims every long press and does nothing with it.
		 */
		@Override
		public boolean onLongClick(View arg0)
		{
			return true;
		}
    }  //End of class PowerDensityandSkullmapView 
}
