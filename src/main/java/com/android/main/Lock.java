package com.android.main;

/**
 *This class plays a role as a Monitor for coordinating Threads
*/  

public class Lock{
	  
	//whether the lock is in use or not  
	private boolean using;
	//who's the last user
	private String lastUser;
	  
	public Lock(){
		using = false;
		// A caller named "HB2" waits first, so the other user goes first.
		lastUser = "HB2";
	}//constructor
	  
	//if it is same user, then wait. Otherwise, fetch the lock
	public synchronized void wantToUse(String user){
  	
		// Turn-taking: a caller waits while it was the last to leave. Names are compared with ==,
		// so each user must always pass the same String instance.
		while( lastUser == user){
	      	
	      	try{
	      		wait();
	      	}catch(InterruptedException ie){
	      		
	      	}
	      	      	
	    }//while
	      
	}//wantToUse

	public synchronized void leave(String user){
		lastUser = user;
		notifyAll();
	}//leave
	
	
	/**
	 * Plain mutual exclusion, separate from the turn-taking pair. Interrupts are ignored and
	 * waiting resumes.
	 */
	public synchronized void wantToUse(){
	  	
	      while(using){
	      	
	      	try{
	      		wait();
	      	}catch(InterruptedException ie){
	      		
	      	}
	      	
	      }//while

	      using = true;  
	}//wantToUse
	
	public synchronized void leave(){
		  
		  using = false;
	      // Turn-taking callers wait on the same monitor, so all are woken for the mutex waiter
	      // to get its turn.
	      notifyAll();
	      
	  }//leave
	
}//Lock
