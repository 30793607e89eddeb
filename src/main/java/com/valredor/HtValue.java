package com.valredor;

import Collaboration.BusObj;

/**
 * HtValue is an object that is used in the hashtable to associate the 
 * incoming ack from a root request
 */

public class HtValue {
	
	private static final String copyright 
	= "(C) Copyright Sample Vendor 1997, 2003.";

	/**
	 * Plain holder with no checks. Until set, the flag reads 0 and the business object and thread
	 * read null.
	 */
	private int AckNumber;
	private BusObj Ack;
	private Thread thread;
	public void setBO(BusObj bo){
		Ack = bo;
	}
	public BusObj getBO(){
		return Ack;
	}
	public void setThread(Thread t){
		thread = t;
	}
	public Thread getThread(){
		return thread;
	}
	public void setFlag(int i){
		AckNumber = i;
	}
	public int getFlag(){
		return AckNumber;
	}
}
