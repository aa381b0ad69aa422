package com.android.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.Algorithm.FastFourierTransform;
import com.android.application.PowerDensityandSkullmapActivity;

import java.util.Vector;

/**
 *This class is to show the FFT domain result of those formated data.
 *
 *@see   FrequencyDomainView   (inner class)
 *@see   DrawFFTThread (helper class)
 *@see   Buffer        (helper class)
 *@see   Channel      (helper class)
*/  

public class FrequencyDomainActivity extends Activity{
	
	private FrequencyDomainView fdv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		fdv = new FrequencyDomainView(this);
		setContentView(fdv);
	}//onCreate
	
	@Override
    public void onStop() {
        super.onStop();

        //Stop handler thread
        
        fdv.dfftthread.setStopTag(true);
        // The drawing thread is stopped here, so finishing ensures a stopped view is never shown
        // again.
        finish();
        System.gc();
    }//onStop
	

	
	/** Visualize the graph for FFT
	 *@see      DrawFFTThread         (helper class)
	 *@see      Channel             (helper class)
	 *@see      setData()	
	 *@see	    onDraw()	
	*/
		
	
	class FrequencyDomainView extends View implements View.OnTouchListener, View.OnLongClickListener {
		
		private boolean DEBUG = false;
		private final int secondForFFT = 4;   //seconds of data needed for performing FFT 
		private       int sampleRate;
		private String TAG = "FrequencyDomainView";
		private float oriDistanceOfFingers;     //original distance between two fingers when touching started
		private float oriXAxis;					//original X-Axis, this will store the original finger touching position(one finger) at X-axis
		private float oriYAxis;					//original Y-Axis, this will store the original finger touching position(one finger) at Y-axis
		private boolean swiped;					//a swipe of this touch has acted; the next touch-down clears it
		private Channel[] element;          //for storing each channel's info
		private int selectionForNextDisplay;
		private Paint paint;
		private String msgToDisplay = "";
		private FastFourierTransform fft;
		private DrawFFTThread dfftthread; 
		private int   indexForDataBuffer;     //this is for [oriData]
		private boolean filterTag;
		private Buffer buffer;
		private int[] selectedChannelTable;   //this stores the current channels' numbers who is going to display
		private final int picChannelWidth = 50;
		private final int picChannelHeight = 50;
		private final int topBottomGap = 50;
		private final int leftSideGap = 15;
		private final int rightSideGap = 20;
		private final int skullSignalGap = 10;
		private Bitmap bitmapOrg;    //Bitmap 1, for original size
        private Bitmap bitmapAfter;  //Bitmap 2, for changed size
        private RectF rectForBitmap; //this is for drawing bitmap 2
        private int skullMapWidth ;
        private int skullMapHeight;
        private int signalFrameWidth;
        private int signalFrameHeight;
        private int nextIndexSelectedChannelTable;
        private final int MIN_SLIDE_DISTANCE = 200;         //for moving the finger to swipe left/right
        private Toast popMsg ;
        
		/**
		 * Runs on the thread that built the view, so setData and onDraw never overlap. Message
		 * what 0 only repaints; what 1 carries a Vector holding one double[] per channel.
		 */
		private final Handler mHandler = new Handler() {
	  		    @Override
  		        public void handleMessage(Message msg) {
	  		    	
	  		        switch (msg.what) {
	  		             case 0:
	  		            	 invalidate();
	  		            	 break;
	  		             
	  		             case 1:
	  		            	setData((Vector)msg.obj);	 
	  		            	break;
	  		        }
	  		       
	  		    }
		};
		
		
		//contructor for FrequencyDomainView, DrawFFTThread is being created and started
		public FrequencyDomainView(Context context) {
			super(context);
			
			FrequencyDomainActivity.this.setTitle("FFT Domain Display");
			
			sampleRate = 128;
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE); //for paint, style is stroke
			paint.setStrokeWidth(1);
			setOnTouchListener(this);
			setLongClickable(false);
			setOnLongClickListener(this);
			oriDistanceOfFingers = 0;
			selectionForNextDisplay = -1;  //-1: nothing selected , 0: Delta, 1: Theta, 2: Al& Be, 3: Gamma
			oriXAxis = 0;
			oriYAxis = 0;
			
			// Sixteen channels are assumed throughout. Array index i holds channel number i+1, and
			// its name is the string of i.
			element = new Channel[16];
			
			for( int i=0; i<16; i++) element[i] = new Channel(Integer.toString(i));

			// The thread starts before selectedChannelTable and the channel pictures exist. This
			// only works because its messages go through mHandler, which runs on this same thread
			// and cannot run them until the constructor returns.
			dfftthread = new DrawFFTThread(mHandler,"DrawFreqThread");
			dfftthread.start();

			indexForDataBuffer = 0;
			fft = new FastFourierTransform();
		
			filterTag = false;
			popMsg = new Toast(getContext());
		
			//channels currently displayed
			selectedChannelTable = new int[6]; 
			
			// Row height is (470 - 50) / 6 = 70 px. The spectrum area is 989 - 500 = 489 px wide.
			skullMapWidth = 500;
			skullMapHeight = 470;
			signalFrameWidth = 989 - skullMapWidth;
			signalFrameHeight = (skullMapHeight-topBottomGap)/selectedChannelTable.length;

			nextIndexSelectedChannelTable = 0;
			
			initial(); // for positioning the channel pictures
			
			//creating two Bitmaps 
	        bitmapOrg = BitmapFactory.decodeResource(this.getResources(),R.drawable.eeglayout);
	        // Mutable copy of the decoded layout; it is drawn into rectForBitmap, which is (15,
	        // 50) to (515, 520).
	        bitmapAfter = bitmapOrg.copy(bitmapOrg.getConfig(), true);
	        rectForBitmap = new RectF(leftSideGap, topBottomGap, skullMapWidth+leftSideGap, skullMapHeight+topBottomGap);

		}//FrequencyDomainView
		
		private void initial2(){
			
			for ( int i=0; i<selectedChannelTable.length; i++){
				selectedChannelTable[i] = i+1;
				(element[i]).isSelected=true;
			}
			
		}//initial2
		
		/**
	     * Receives one second of samples for all channels and updates the display
	     * @param        data   this contains samples for all channels for the period of one sample interval     
	     * @see          putDataIntoDataBuffer()
	     * @see          FFT()
	     * @see          modifyScale()
	     * @see          onDraw()
	    */
		private void  setData(Vector data){

			if(DEBUG) Log.e(TAG,"In setData()");
			// Order matters: modifyScale overwrites FFTResultData with pixel positions, so FFT()
			// has to refill it before each scaling pass.
			if( data.size() > 0 ){
				putDataIntoDataBuffer(data);
				FFT();			
				modifyScale();
				invalidate();
			}
			
		}//setData
		
		/**
	     * Method to put each channel's double[] from the Vector into its data buffer
	     * @param        data Vector of double[] for channels; its size depending on the number of channels
	     * @see          setData()
	    */
		private void putDataIntoDataBuffer(Vector data){
			
			if(DEBUG) Log.e(TAG,"in putDataIntoDataBuffer()");

			if(DEBUG) Log.e(TAG,"in putDataIntoDataBuffer(),vector.size= "+data.size());
			
			//put data into each channel's one second data array, optionally applying the filter
			if( filterTag ){
				for( int i=0; i<16; i++){
					 element[i].oneSecData = (element[i].filter).filter( (double[])data.elementAt(i) );
				}
			}else{
				 for( int i=0; i<16; i++){
					 element[i].oneSecData = (double[])data.elementAt(i);
				 }
			}
			

			//have seconds of raw data here
			if( indexForDataBuffer >= secondForFFT ){
				
				for( int i=0; i<16; i++){
					
					for( int o=0; o<(secondForFFT-1); o++){
						
						for( int k=0; k<sampleRate; k++){
								
							element[i].oriData[o*sampleRate+k] = element[i].oriData[o*sampleRate+k+sampleRate];
																		
						}
					
					}
					
					System.arraycopy(element[i].oneSecData, 0, element[i].oriData, (indexForDataBuffer-1)*sampleRate, sampleRate);				
				}
				
			}else{
				
				for( int i=0; i<16; i++){
						
					System.arraycopy(element[i].oneSecData, 0, element[i].oriData, indexForDataBuffer*sampleRate, sampleRate);
				
				}
				
			}
			
			indexForDataBuffer++;
			// Clamps the index at 4, so once the window is full every later second overwrites the
			// last slot.
			if( indexForDataBuffer == (secondForFFT+1) ) indexForDataBuffer = secondForFFT;
			
			if(DEBUG) Log.e(TAG,"in putDataIntoDataBuffer(), DONE");
			
		}//putDataIntoDataBuffer
		
		/**
	     * Method for performing FFT
	     * @see          setData()           
	     * @see          onDraw()
	    */
		private void FFT(){
			
			if(DEBUG) Log.e(TAG,"in FFT()");
			// Only channels marked selected are transformed. modifyScale and onDraw read only the
			// channels listed in selectedChannelTable, which initial() and handleSelectedChannel
			// keep marked selected.
			for( int i=0; i<16; i++){
					
					if((element[i]).isSelected)
					
					//getting FFTResultData by utilizing FastFourierTransform 
					(element[i]).FFTResultData = fft.fftMag2((element[i]).oriData);
					
			}
			if(DEBUG) Log.e(TAG,"in FFT(), DONE");
			
		}//FFT
		

	    /**
	     * Method for modifying scales
	     * @see          setData()
	     * @see          onDraw()
	    */
		private void modifyScale(){
			
			if(DEBUG) Log.e(TAG,"in modifyScale()");
			
			double[][] tempMax = new double[selectedChannelTable.length][2];
		
			for( int i=0; i<selectedChannelTable.length; i++){
				
				if(element[selectedChannelTable[i]-1].isSelected){
				
					// The bound is 128*0.9375 = 120.0, so bins 16..119 are searched. The maximum
					// starts at 0, so if no bin is positive it stays 0.
					for( int k=16; k<sampleRate*0.9375 ; k++){  //search from index 16 on
					
						tempMax[i][0]=Math.max(tempMax[i][0], (element[selectedChannelTable[i]-1]).FFTResultData[k]);   //calculate for getting the Max data
				
					}//for(k)
				
					// This looks up channel 1's maximum, not the row's, and shows its first bin
					// index. The int widens to double, so bin 40 becomes "40.0".
					for( int o=0; o<element[0].FFTResultData.length; o++){  
						
						//find the first index of the first channel holding the max value
						if( (element[0]).FFTResultData[o] == tempMax[0][0] ){ 
							msgToDisplay = Double.toString(o);
							break; 
						}	
					}
		
					for( int k=0; k<(element[selectedChannelTable[i]-1]).FFTResultData.length; k++){
				
						//Setting up the X-Axis data: 0  1  2  3  4  5  6...........X-Axis//
						(element[selectedChannelTable[i]-1]).XAxis[k] = topBottomGap + skullMapWidth + k ;
		         
						//Setting up the Y-Axis data: scale to the frame height and flip
						(element[selectedChannelTable[i]-1]).FFTResultData[k] = ( element[selectedChannelTable[i]-1].FFTResultData[k])*(signalFrameHeight/tempMax[i][0])*(-1) + signalFrameHeight*(i+1) + topBottomGap;
		            
					}//for(k)
		        
				}//if(selected)
			
			}//for(i)
			
			if(DEBUG) Log.e(TAG,"in modifyScale(), done");
			
		}//modifyScale
		

	    /**
	     * Method to actually display the result
	     * @param      canvas  canvas object for drawing customized graph
	     * @see        element
	     * @see        modifyScale
	    */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
				if(DEBUG) Log.e(TAG,"in onDraw!");
			
				canvas.drawColor(Color.WHITE);
				
				for( int i=0; i<selectedChannelTable.length; i++){
				
					// Colours repeat every four rows, so rows 4 and 5 reuse red and green.
					if( (i%4)==0 ) paint.setColor(Color.RED);
					else if( (i%4)==1 ) paint.setColor(Color.GREEN);
					else if( (i%4)==2 ) paint.setColor(Color.BLUE);
					else if( (i%4)==3 ) paint.setColor(Color.YELLOW);
					
					// Draws consecutive bins as a polyline; k stops one short of the end because
					// each segment needs bin k+1.
					for( int k=0; k<element[selectedChannelTable[i]-1].FFTResultData.length-1; k++){
					
						//draw the line chart continuously
						canvas.drawLine(element[selectedChannelTable[i]-1].XAxis[k], (int)element[selectedChannelTable[i]-1].FFTResultData[k], element[selectedChannelTable[i]-1].XAxis[k+1], (int)element[selectedChannelTable[i]-1].FFTResultData[k+1], paint);  
					
					}
					
					// Leaves the paint in FILL style for later frames. Lines drawn with drawLine
					// are not affected by the style.
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.GRAY);
					paint.setTextSize(15);
					canvas.drawText(element[selectedChannelTable[i]-1].channelName, element[selectedChannelTable[0]-1].XAxis[0]-40, (i+1)*signalFrameHeight+topBottomGap, paint);  //need to modify
					 
				}
				paint.setColor(Color.YELLOW);
				paint.setTextSize(15);
				// Axis labels are spaced 40 bins apart. If the transform length is the 512-sample
				// window at 128 Hz, each bin is 0.25 Hz, so 40 bins equal 10 Hz. This needs
				// FFTResultData to hold more than 236 values.
				canvas.drawText("10", element[selectedChannelTable[0]-1].XAxis[36], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				canvas.drawText("20", element[selectedChannelTable[0]-1].XAxis[76], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				canvas.drawText("30", element[selectedChannelTable[0]-1].XAxis[116], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				canvas.drawText("40", element[selectedChannelTable[0]-1].XAxis[156], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				canvas.drawText("50", element[selectedChannelTable[0]-1].XAxis[196], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				canvas.drawText("60", element[selectedChannelTable[0]-1].XAxis[236], topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				
				canvas.drawText("Hz", element[selectedChannelTable[0]-1].XAxis[236]+40, topBottomGap+10+signalFrameHeight*selectedChannelTable.length, paint);
				
				//draw a bitmap
				canvas.drawBitmap(this.bitmapAfter,null,rectForBitmap,paint);
				
				paint.setColor(Color.RED);
				canvas.drawText(msgToDisplay, 400, 400, paint);
				
				// Draw above the Bitmap
			    for( int m=0; m<16; m++){ 
			    	// Selected channels are shown with the white picture and the rest with the
			    	// gray one, drawn over the layout bitmap.
			    	if(element[m].isSelected)
			    		canvas.drawBitmap(element[m].picWhite, null, element[m].rectf, paint);
					else
						canvas.drawBitmap(element[m].picGray, null, element[m].rectf, paint);
			    }//for
			    
			    // Splits the data index into minutes and seconds without padding, so 125 shows as
			    // "2:5".
			    FrequencyDomainActivity.this.setTitle("FFT Domain Display, "+Buffer.getDataIndex()/60+":"+Buffer.getDataIndex()%60);		     

		}//onDraw
		
		/**
		 * Returns the row of a zero-based channel number in selectedChannelTable, or 1000 if it is
		 * not displayed.
		 */
		private int getSignalFrameHeightScale(int channelNumber){
					
			int result=1000;
							
			for( int i=0; i<selectedChannelTable.length; i++){
							
				if( (selectedChannelTable[i]-1) == channelNumber )
				{
					result = i;
					break;
				}
							
			}//for

			return result;
						
		}//getSignalFrameHeightScale
		
		/**
		 * Starts with channels 1..6 in rows 0..5. Each picture box is 50×50 in view coordinates; a
		 * tap is matched against these boxes.
		 */
		private void initial(){
			
			for( int i=0; i<selectedChannelTable.length; i++){
				selectedChannelTable[i] = i+1;
				(element[i]).isSelected=true;
			}
			
			for( int i=0; i<16; i++){
					
				if( i==0 ){ 	
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fpzg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fpzw);
			        element[i].setPicXY(234, 94, 284, 144);
				}
				else if( i==1 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fzg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fzw);
			        element[i].setPicXY(234, 146, 284, 196);
			        
				}
				else if( i==2 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f3g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f3w);
			        element[i].setPicXY(165, 184, 215, 234);
			        
				}
				else if( i==3 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f4g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f4w);
			        element[i].setPicXY(303, 184, 353, 234);
				}
				else if( i==4 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f7g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f7w);
			        element[i].setPicXY(117, 157, 167, 207);
				}
				else if( i==5 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f8g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.f8w);
			        element[i].setPicXY(355, 157, 405, 207);
				}
				else if( i==6 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fczg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.fczw);
			        element[i].setPicXY(234, 206, 284, 256);
				}
				else if( i==7 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.czg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.czw);
			        element[i].setPicXY(234, 265, 284, 315);
				}
				else if( i==8 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.c3g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.c3w);
			        element[i].setPicXY(165, 265, 215, 315);
				}
				else if( i==9 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.c4g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.c4w);
			        element[i].setPicXY(303, 265, 353, 315);
				}
				else if( i==10 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.pzg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.pzw);
			        element[i].setPicXY(234, 336, 284, 386);
				}
				else if( i==11 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.p3g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.p3w);
			        element[i].setPicXY(165, 336, 215, 386);
				}
				else if( i==12 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.p4g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.p4w);
			        element[i].setPicXY(303, 336, 353, 386);
				}
				else if( i==13 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.t5g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.t5w);
			        element[i].setPicXY(124, 380, 174, 430);
				}
				else if( i==14 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.t6g);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.t6w);
			        element[i].setPicXY(355, 380, 405, 430);
				}
				else if( i==15 ){
					element[i].picGray = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.ozg);
					element[i].picWhite = BitmapFactory.decodeResource(this.getResources(),
				            R.drawable.ozw);
			        element[i].setPicXY(234, 430, 284, 480);
				}
				
			}//for
			
			
		}//initial
		
		public boolean onTouch(View v, MotionEvent event) {

			handleTwoFingers( event );
			handleOneFingerSwipe( event );
			
			// Returning false lets the view's own handling, including long clicks, still see the
			// event.
			return false;
		
		}//onTouch
		
		private void handleOneFingerSwipe( MotionEvent event ){ 
						
			int action = event.getAction();
			int code = action & MotionEvent.ACTION_MASK;
			
			//if touch the screen first, get the original xAxis
			if ( code == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
					
				oriXAxis = event.getX();
				oriYAxis = event.getY();
				swiped = false;
				if(DEBUG) Log.e( TAG, "oriXAxis= "+oriXAxis+"\n");
				
				handleSelectedChannel(oriXAxis, oriYAxis);
			
			}//if
			
			//user is moving the finger, but still pressed
			if ( code == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !swiped) {
				

				// Distances are measured from the touch-down point, and horizontal checks come
				// first. A diagonal move with more than 200 px horizontally always changes
				// screens, even if the vertical move is also large. Each swipe acts once.
				if ( event.getX() > oriXAxis && (event.getX()-oriXAxis)>MIN_SLIDE_DISTANCE ){
													
						swiped = true;
						FrequencyDomainActivity.this.finish();
						FrequencyDomainActivity.this.startActivity(new Intent(FrequencyDomainActivity.this,TimeDomainActivity.class));
						if(DEBUG) Log.e( TAG, "SWIPE TO RIGHT! "+"/"+"oriXAxis= "+oriXAxis+" / "+event.getX()+"\n");
					
				}else if ( event.getX() < oriXAxis && (oriXAxis-event.getX())>MIN_SLIDE_DISTANCE ){
													
						swiped = true;
						FrequencyDomainActivity.this.finish();
						FrequencyDomainActivity.this.startActivity(new Intent(FrequencyDomainActivity.this,PowerDensityandSkullmapActivity .class));
						if(DEBUG) Log.e( TAG, "SWIPE TO LEFT! "+"/"+"oriXAxis= "+oriXAxis+" / "+event.getX()+"\n");
					
				}
				else if (event.getY() < oriYAxis && (oriYAxis-event.getY())>MIN_SLIDE_DISTANCE ){
					
						swiped = true;
						filterTag = true;
						Toast.makeText(getContext(), R.string.Enable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
					
				}else if (event.getY() > oriYAxis && (event.getY()-oriYAxis)>MIN_SLIDE_DISTANCE ){
					
						swiped = true;
						filterTag = false;
						Toast.makeText(getContext(), R.string.Disable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
					
				}
			 }//if
			
		 }//handleOneFingerSwipe
		
		
		private void handleTwoFingers( MotionEvent event ){ 
			
			int action = event.getAction();
			int code = action & MotionEvent.ACTION_MASK;
			
			//when the second finger touches the screen//
			if ( code == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
				oriDistanceOfFingers = FloatMath.sqrt ( ((event.getX(0) - event.getX(1))
					 * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
					 * (event.getY(0) - event.getY(1))) );
			}
			
			if (code == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
				
				FloatMath.sqrt (((event.getX(0) - event.getX(1))
				     * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
				     * (event.getY(0) - event.getY(1))) );
				
			}
			
		}//handleTwoFingers
		
		private void handleSelectedChannel(float x, float y){
			
			synchronized( this ){
				
				int selectedChannel = -1;
				
				for( int i=0; i<16; i++){
					// Strict comparisons, so a tap exactly on a box edge selects nothing. Where
					// boxes overlap, the lowest channel wins.
					if(  element[i].rectf.left < x &&
					     element[i].rectf.right > x &&
					     element[i].rectf.top < y &&
					     element[i].rectf.bottom > y  ){
					     	selectedChannel = i+1;
							break;
					}
			    }//for
				
				if( selectedChannel == -1 ) return;
				  
				// Tapping an already displayed channel changes nothing. Otherwise slots are
				// replaced in turn: 0, 1, …, 5, then back to 0. The channel being pushed out is
				// unmarked, so selected flags always match the table. For example, the first tap
				// on channel 9 replaces channel 1 in row 0.
				if( !(element[selectedChannel-1].isSelected) )
				{
					nextIndexSelectedChannelTable += 1;
							
					if(DEBUG) Log.e(TAG, "selectedChannel= "+selectedChannel+", nextIndexSelectedChannelTable= "+nextIndexSelectedChannelTable);
							
					// The seventh replacement wraps back to slot 0 and restarts the counter at 1.
					if( nextIndexSelectedChannelTable > selectedChannelTable.length )  //circulation is needed
					{
						element[selectedChannelTable[0]-1].isSelected = false;
						element[selectedChannel-1].isSelected = true;
						nextIndexSelectedChannelTable = 1;
						selectedChannelTable[nextIndexSelectedChannelTable-1] = selectedChannel;
					}
					else  // just add in
					{
						//if the selected index of selectedChannelTable is in use, then disable that previous channel
						if( selectedChannelTable[nextIndexSelectedChannelTable-1] > 0 ){
							
							if( element[selectedChannelTable[nextIndexSelectedChannelTable-1]-1].isSelected ) element[selectedChannelTable[nextIndexSelectedChannelTable-1]-1].isSelected = false;
							selectedChannelTable[nextIndexSelectedChannelTable-1] = selectedChannel;
						}
						selectedChannelTable[nextIndexSelectedChannelTable-1] = selectedChannel;
						element[selectedChannel-1].isSelected = true;
					}
							
				}
						
				if(DEBUG)
				{
					Log.e(TAG, "///////////AFTER////////////////");
					for( int i=0; i<4; i++) 
						Log.e( TAG, "selectedChannelTable["+i+"]= "+selectedChannelTable[i]);
								
						for( int i=0; i<16; i++){
								if( element[i].isSelected )
									Log.e( TAG, "selected channel= "+(i+1));
								
					    }
				  Log.e(TAG, "///////////AFTER////////////////");
				}
	
			}//sychronized
		
		}//handleSelectedChannel

	    
		public boolean onLongClick(View v) {
			
		    // The chosen item 0..3 is kept until OK, which reports it and resets the choice to -1;
		    // Cancel appends "3/" to the on-screen message.
		    new AlertDialog.Builder(getContext()).setTitle(R.string.app_name)
			.setSingleChoiceItems(R.array.select_dialog_items2, 0,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						switch( whichButton )
						{
							case 0: 
								selectionForNextDisplay = 0; break;
							case 1:
								selectionForNextDisplay = 1; break;
							case 2:
								selectionForNextDisplay = 2; break;
							case 3:
								selectionForNextDisplay = 3; break;
						
						}//switch
						
					}//onClick
				})//setSingleChoiceItems
			.setPositiveButton( R.string.timeDomainDialog_button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if( selectionForNextDisplay != -1 )  //something selected
								msgToDisplay = selectionForNextDisplay+"/"+"pressed";
								
							selectionForNextDisplay = -1;
							
						}//onClick
					})//setPositiveButton
				.setNegativeButton( R.string.timeDomainDialog_button_cancel,
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					   			msgToDisplay += "3"+"/";
					   		}//onClick
					  })//setNegativeButton
			.show();
		  
		    if(DEBUG) Log.e( TAG, "onLongClick!\n");
		        
		    return true;
		    
		}//onLongClick
	    
	}//FrequencyDomainView
	
}//FrequencyDomainActivity
