/*
 * Keeps the per-process state of a collaboration in a database and rebuilds the business object
 * saved for it. Callers first hand in a connection with setDBConnection; every query and
 * stored-procedure call then goes through that one shared connection. Optional beginTransaction
 * and commit calls can wrap them, and a flag stops a second begin. State rows are written,
 * updated, read and deleted through stored procedures. Business objects travel as delimited text:
 * they are saved with a stored procedure on DB2 and SQL Server, or with plain SQL and a CLOB
 * stream on Oracle, and read back with a direct select.
 */
package com.valredor;

import Collaboration.BusObj;
import Collaboration.CollaborationException;

import CxCommon.BOFormatException;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CwDBConnection.CwDBConnection;
import CxCommon.CwDBConnection.CwDBConnectionException;
import CxCommon.CwDBConnection.CwDBConnectionFactoryException;
import CxCommon.CwDBConnection.CwDBSQLException;
import CxCommon.CwDBConnection.CwDBStoredProcedureParam;
import CxCommon.CwDBConnection.CwDBTransactionException;
import CxCommon.CxConfigException;
import CxCommon.CxContext;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.crossworlds.jdbc.base.BaseClob;

import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Vector;

public class StateManagement {
	
	private static final String copyright =
		"(C) Copyright Example Company 1997, 2003.";
		
	/**
	 * Holds the count from the last retrieveState call; only retrieveState writes it, and it is
	 * also that method's return value.
	 */
	private int	mRetryCount;

	/**
	 * Set by setDBConnection and cleared by releaseDBConnection; every database method uses this
	 * one connection, so a null here makes them throw before any SQL runs.
	 */
	private CwDBConnection dbConn;
	/**
	 * True between a successful beginTransaction and the next successful commit or resetData;
	 * releaseDBConnection leaves it unchanged.
	 */
	boolean bTranStarted;
	/**
	 * Passed as the direction of each CwDBStoredProcedureParam; the OUT value marks the slot whose
	 * value is read back after the call.
	 */
	public  static final  int  PARAM_TYPE_IN = 0; //Input parameter indication
	public  static final  int  PARAM_TYPE_OUT = 1; //Output parameter indication
	/**
	 * Read once in the constructor; persistBO and updateBO pick their SQL path from it without
	 * regard to case, and throw when it is still null.
	 */
	private String dbType = null;
	
	/**
	 * Starts with no connection and no open transaction, and reads the DBMS type from
	 * configuration, so a change to that setting only affects instances built afterwards.
	 */
	public StateManagement()
	{
		resetData();
		dbConn = null;
		try {
			// Expected to hold DB2, SQLSERVER or ORACLE, since those are the only values the
			// persist and update methods accept.
			dbType = CxContext.config.getAttrValue("DB_CONNECTIVITY", "DBMS");
		}
		catch (CxConfigException e) {
			// dbType stays null when the attribute is missing
		}
	}
	
	/**
	 * Only clears the transaction flag, so the next beginTransaction will start a new transaction
	 * on the connection; it does not roll anything back.
	 */
	public void	resetData()
	{
		bTranStarted = false;
		
	}
	/**
	 * The field is assigned before the null check, so passing null also drops any connection held
	 * before and then throws.
	 */
	public void setDBConnection(CwDBConnection conn) 
		throws	CwDBConnectionFactoryException {
		dbConn = conn;
		if (dbConn == null) {
			throw new CwDBConnectionFactoryException("StateManagement : " +
				"DBConnection can not be NULL");		
		}
	}

	/**
	 * Drops the reference only; the connection itself is not closed or committed here.
	 */
	public void releaseDBConnection() {
		dbConn = null;
	}

	// Transaction Handling Methods
	public void	beginTransaction() throws CwDBConnectionException
	{
		if(dbConn == null){
			throw new CwDBConnectionException("StateManagement.beginTransaction ErrorDatabase " +
											"connection is not initialized!");
		} //end if - dbConn

		// The flag makes repeated calls harmless: a second call before commit does not start a
		// nested transaction. If the connection's begin fails, the flag stays false and the error
		// is rethrown with a prefix.
		try {
			if(bTranStarted != true) {
				dbConn.beginTransaction();
				bTranStarted = true;
			} //end if !bTranStarted
		}//end try
		catch ( CwDBConnectionException e ) {
			throw new CwDBConnectionException("StateManagement " +
				"unable to begin transaction :" + e.toString());
		}//end catch
	}
	
	
	/**
	 * The flag is cleared only after the connection commits without error, so after a failed
	 * commit a later beginTransaction will not open a new transaction.
	 */
	public void commit() throws CwDBTransactionException, CwDBConnectionException {	
		if(dbConn == null){
			throw new CwDBTransactionException("StateManagement.commit " +
				"Error : Database connection is not initialized!");
		} //end if - dbConn

		try {
			dbConn.commit();
			bTranStarted = false;
		}//end try
		catch ( CwDBTransactionException e ) {
			throw new CwDBTransactionException("StateManagement " +
				"unable to commit transaction : " + e.toString());
		}//end catch
		catch ( CwDBConnectionException e ){
			throw new CwDBConnectionException("StateManagement " +
				"unable to begin transaction :" + e.toString());
		}//end catch
	}
	
	/**
	 * Runs the stored procedure of the same name with four inputs and one integer output, and
	 * returns that output. A CwDBSQLException is rethrown with a prefix, and any other failure
	 * becomes a CollaborationException.
	 */
	public int retrieveState(String ProcessId,String PropDocID ,String Verb, int State )
		throws	CollaborationException, CwDBSQLException{

		// A negative State is refused here, together with any null string argument, before the
		// connection is touched.
		if(Verb == null || PropDocID == null|| ProcessId == null || State < 0)
		throw  new CollaborationException("StateManagement.retrieveState Error"," No ProcessID,Verb,State & BusObjName specified!");
			
		try{
			Vector pList = new Vector();
			String sProcName = "retrieveState";
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocID )); // The PropDoc Id.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb ( create , update , delete , etc ,..)
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, State )); // The State of the Process
				// The fifth slot, index 4, is the OUT parameter; the 0 only gives its type, and
				// the value is overwritten by the procedure.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_OUT, 0 ));

				dbConn.executeStoredProcedure( sProcName, pList );
				Object outValue = ((CwDBStoredProcedureParam) pList.get(4 )).getValue();
				// A value that is not an Integer fails this cast and ends up as the
				// CollaborationException from the general catch.
				mRetryCount = ((Integer) outValue).intValue() ;
				return mRetryCount;
						
		}  
		catch(CwDBSQLException e){
			throw new CwDBSQLException("StateManagement Unable to execute SQL query" + e.toString());
		}
		catch(Exception e){
			throw new CollaborationException("StateManagement: Unknown error." ,e.getMessage());
		}	
	}
	
	/**
	 * Reads the saved text and locale of a business object straight from the state table, turns
	 * the text back into a BusObj with the delimited data handler, and sets the stored locale on
	 * it. ProcessId is checked for null but is not part of the query.
	 */
	public BusObj recoverBO(String ProcessId,String PropDocID , String BusObjName)
		throws	CollaborationException, CwDBSQLException{

		if(BusObjName == null || PropDocID == null|| ProcessId == null )
		throw  new CollaborationException("StateManagement.recoverBO Error"," No PropDocID ,Verb & BusObjName specified!");
			
		//return value
		BusinessObjectInterface tempBO = null;
		try{
			String dbLocale = null;

			// The values are quoted through escapeSql because this query is built as text rather
			// than passed as parameters.
			StringBuffer queryString = new StringBuffer(200);
			queryString.append("select LOCALE, BUSOBJ from CXCOLLABSTATEBO where ");
			if(PropDocID != null){
				queryString.append(" PROPDOCID = ");
				queryString.append("'" + escapeSql(PropDocID) + "'");
			}
			if(BusObjName != null) {
				queryString.append(" and BUSINESSOBJECTTYPE = ");
				queryString.append("'" + escapeSql(BusObjName) + "'");
			}

			dbConn.executeSQL(queryString.toString());

			COM.ibm.db2.jdbc.app.DB2Clob tempClob=null;
			String lob_string=null;

			Vector vTemp;
			Object temp;
			// Each row overwrites the locale and text, so when several rows match, the last row
			// read decides the result. When none match, lob_string stays null and that null is
			// passed to getBO.
			while(dbConn.hasMoreRows())
			{
				vTemp = dbConn.nextRow();
				dbLocale = (String) vTemp.get( 0 );
				temp = vTemp.get( 1 );
			
				// The BUSOBJ column can arrive as a DB2 CLOB, a plain String or a BaseClob
				// depending on the driver. Each CLOB is read whole from position 1, because JDBC
				// CLOB positions start at 1.
				if(temp instanceof COM.ibm.db2.jdbc.app.DB2Clob) {
					tempClob = (COM.ibm.db2.jdbc.app.DB2Clob) temp;
					lob_string = tempClob.getSubString(1,(int) tempClob.length());	
				}
				else if(temp instanceof String)
					lob_string = (String) temp;
				else if (temp instanceof com.ibm.crossworlds.jdbc.base.BaseClob)
				{
					BaseClob baseClob = (BaseClob) temp;
					lob_string = baseClob.getSubString(1,(int) baseClob.length());
				}
				else
					throw new CwDBSQLException("Unknown columntype for BusObj in CxCollabstateBO");				
			}
			// Uses the same text/delimited handler that persistBO and updateBO use to write the
			// text, so both sides share one format.
			tempBO = DataHandler.createHandler(null, "text/delimited", null).getBO(lob_string, null);
			BusObj busObj = new BusObj((BusinessObject)tempBO);
			Locale	tmpLocale = null;
			// A stored locale such as "en_US" (length 5) splits into language "en" (characters 0
			// to 1) and country "US" (from index 3). A null or shorter value falls back to the
			// global locale.
			if (dbLocale == null)
				tmpLocale = CxContext.getGlobalLocale();
			else if (dbLocale.length()>=5)
				tmpLocale = new Locale(dbLocale.substring(0,2), dbLocale.substring(3));
			else
				tmpLocale = CxContext.getGlobalLocale();
			busObj.setLocale(tmpLocale);
			return busObj;
		}catch( BOFormatException e )   {
			throw new CollaborationException("StateManagement: DelimitedDataHandler error reconverting BO to String" ,e.getMessage());
		}catch(CwDBSQLException e){
			throw new CwDBSQLException("StateManagement Unable to execute SQL query" + e.toString());
		}
		catch(Exception e){
			throw new CollaborationException("StateManagement: Unknown error." ,e.getMessage());
		}	
	}
	

	/**
	 * Removes a saved business object through the deleteBO stored procedure; all three keys must
	 * be non-null or the call is refused before the database is reached.
	 */
	public void deleteBO(String ProcessId,String PropDocID , String BusObjName) throws CollaborationException, CwDBSQLException {
		if(dbConn == null){
			throw new CollaborationException("StateManagement.deleteBO Error"," No DataBase Connection variable set!");
		} //end if - dbConn

		if(ProcessId != null && PropDocID != null && BusObjName != null ){
			try {
				Vector pList = new Vector();
				String sProcName = "deleteBO";
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocID )); // The PropDoc Id.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusObjName )); // The business Object Name 

				dbConn.executeStoredProcedure( sProcName, pList );
			}//end try
			catch( CwDBSQLException e ){
				throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
			}//end catch
			catch ( Exception e ){
				throw new CollaborationException("Unknown error." , e.toString());
			}
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}

	/**
	 * Inserts a state row through the saveState procedure with seven inputs in a fixed order,
	 * which must match the procedure's parameter list.
	 */
	public void saveState(String ProcessId, String PropDocID , String Verb , String BusObjName , int State , int RetryCount, double StateTime) throws CollaborationException, CwDBSQLException
	{
		if(dbConn == null){
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		} //end if - dbConn
		// ProcessId is not part of this check, so a null ProcessId is passed on to the procedure
		// as it is.
		if(PropDocID != null && BusObjName != null && Verb != null ){
			try {
				Vector pList = new Vector();
				String sProcName = "saveState";
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocID )); // The PropDoc Id.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb. 
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusObjName )); // The business Object Name 
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, State )); // The  State Of the Process
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, RetryCount )); // The Current retry count
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, StateTime )); // The State Time 

				dbConn.executeStoredProcedure( sProcName, pList );
			}//end try
			catch( CwDBSQLException e ){
				throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
			}//end catch
			catch ( Exception e ){
				throw new CollaborationException("Unknown error." , e.toString());
			}
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}
	
	/**
	 * Same argument order and checks as saveState, but with no StateTime, sent to the updateState
	 * procedure.
	 */
	public void updateState(String ProcessId, String PropDocID , String Verb , String BusObjName , int State , int RetryCount  ) throws CollaborationException, CwDBSQLException
	{
		if(dbConn == null){
			throw new CollaborationException("StateManagement.updateState Error"," No DataBase Connection variable set!");
		} //end if - dbConn
		if(PropDocID != null && BusObjName != null && Verb != null ){
			try {
				Vector pList = new Vector();
				String sProcName = "updateState";
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocID )); // The PropDoc Id.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb. 
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusObjName )); // The business Object Name 
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, State )); // The  State Of the Process
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, RetryCount )); // The Current retry count

				dbConn.executeStoredProcedure( sProcName, pList );
			}//end try
			catch( CwDBSQLException e ){
				throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
			}//end catch
			catch ( Exception e ){
				throw new CollaborationException("Unknown error." , e.toString());
			}
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}

	/**
	 * Deletes the state row matched by process, document, verb and state; a null ProcessId, Verb
	 * or PropDocID is refused first.
	 */
	public void deleteState(String ProcessId, String PropDocID , String Verb , int State ) throws CollaborationException, CwDBSQLException
	{
		if(dbConn == null){
			throw new CollaborationException("StateManagement.deleteState Error"," No DataBase Connection variable set!");
		} //end if - dbConn
		if(ProcessId != null && Verb != null && PropDocID != null ){
			try {
				Vector pList = new Vector();
				String sProcName = "deleteState";
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocID )); // The PropDoc Id.
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb name. 
				pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, State )); // The State of the Process
				dbConn.executeStoredProcedure( sProcName, pList );
			}//end try
			catch( CwDBSQLException e ){
				throw new CwDBSQLException("StateManagement unable to execute Stored procedure : " + e.toString());
			}//end catch
			catch ( Exception e ){
				throw new CollaborationException("Unknown error." , e.toString());
			}
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}

	/**
	 * Turns the business object into delimited text and stores it with its locale. On DB2 and SQL
	 * Server this goes through the SaveOrUpdateBO procedure; on Oracle it inserts a row and then
	 * writes the text into that row's CLOB. Argument errors throw before any conversion happens.
	 */
	public void persistBO(String ProcessId, String PropDocId, String Verb, String BusObjName, BusObj BusinessObj ) throws CollaborationException, CwDBSQLException
	{
		//check to see that db object is available
		if(dbConn == null){
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		} //end if - dbConn
		if(PropDocId != null && Verb != null && BusObjName != null ){
			//Business Object needs to be valid also...
			if(BusinessObj != null){
			
				try{
					BusinessObject bo = BusinessObj._getContent();

					DataHandler tempHandler = DataHandler.createHandler(null,"text/delimited", null);

					String boStr = tempHandler.getStringFromBO(bo, null);
					// A null text is refused here, so that no empty row gets stored.
					if (boStr == null){
						throw new CollaborationException("persistBO: DelimitedDataHandler error",
														 "Converting BO to String returned  NULL");

					}//END if
					Vector pList = new Vector();
					String sProcName = "SaveOrUpdateBO";

					// The local name shadows the field but holds the same value read in the
					// constructor.
					String dbType = getDBType();
					if (dbType == null) {
						throw new CollaborationException("StateManagement.persistBO Error" , "No dbType specified!");
					}
					else if ((dbType.equalsIgnoreCase("DB2")) || (dbType.equalsIgnoreCase("SQLSERVER")))
					{

						// Locale is sent as its toString form, such as "en_US", which recoverBO
						// later splits back at its fixed positions.
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocId )); // The PropDoc Id.
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusinessObj.getLocale().toString()));
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb ( create , update , delete , etc ,..)
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusObjName )); // The business Object Name 

						// Both branches pass boStr as a plain IN parameter in the sixth slot.
						if (dbType.equalsIgnoreCase("SQLSERVER"))
							pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, boStr ));
						else // DB2
							pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, boStr ) );

						dbConn.executeStoredProcedure(sProcName, pList);
					}
					else if (dbType.equalsIgnoreCase("ORACLE")){
						// On Oracle the row is first inserted with an empty CLOB. The locale text
						// is put in the quotes without escapeSql, unlike the other values.
						String insertStr = "INSERT INTO CXCOLLABSTATEBO VALUES(\'" +
										   escapeSql(ProcessId) + "\'," +
										   "\'" + escapeSql(PropDocId) + "\',"+
										   "\'" + BusinessObj.getLocale().toString() + "\',"+
										   "\'" + escapeSql(Verb) + "\',"+
										   "\'" + escapeSql(BusObjName) + "\'," +
										   "empty_clob())";
						dbConn.executeSQL(insertStr);

						// FOR UPDATE locks the matching rows so their CLOBs can be written. Each
						// row with this PROPDOCID and type gets the same text, including any
						// inserted before this call.
						String updateStr = "SELECT " +
										   "BUSOBJ " +
										   "FROM CXCOLLABSTATEBO " +
										   "WHERE PROPDOCID=\'" + escapeSql(PropDocId) + "\' "+
										   "AND BUSINESSOBJECTTYPE=\'" + escapeSql(BusObjName) + "\'"+
										   " FOR UPDATE";

						dbConn.executeSQL(updateStr);
						Vector vTemp;
						while(dbConn.hasMoreRows())
						{
							vTemp = dbConn.nextRow();
							// Writing starts at position 1 of the CLOB, and the stream is flushed
							// and closed so the text is actually stored.
							java.io.OutputStreamWriter obs =
									(java.io.OutputStreamWriter) ((BaseClob)vTemp.get( 0 )).setCharacterStream( 1 );
							obs.write(boStr);
							obs.flush();
							obs.close();
						}
					}
					else throw new CollaborationException("StateManagement.persistBO Error" , "Unknown dbType");
				}
				catch (BOFormatException e1)
				{
					throw new CollaborationException("StateManagement: DelimitedDataHandler error reconverting String to BO" , 
													e1.getMessage());
				}
				catch( CwDBSQLException e ){
					// SQL errors keep their type with a prefix added; other failures, including
					// I/O errors from the CLOB stream, become a CollaborationException labelled
					// unknown.
					throw new CwDBSQLException("StateManagement unable to execute SQL call : " + 
									e.toString());
				}//end catch
				catch ( Exception e ){
					throw new CollaborationException("Unknown error." , e.toString());
				}
			}else
				throw new CollaborationException("StateManagement.persistBO Error" , "No BOtoSave specified!");
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}

	/**
	 * Returns the value cached at construction; there is no setter, so it never changes for the
	 * life of the object.
	 */
	private String getDBType() {
		return dbType;
	}

	// doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil and stays inside one SQL string
		// literal; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Same conversion and checks as persistBO, but on Oracle it only rewrites the CLOB of rows
	 * that already exist. If no row matches, nothing is written and no error is raised.
	 */
	public void updateBO(String ProcessId, String PropDocId, String Verb, String BusObjName, BusObj BusinessObj ) throws CollaborationException, CwDBSQLException
	{
		//check to see that db object is available
		if(dbConn == null){
			throw new CollaborationException("StateManagement.saveState Error"," No DataBase Connection variable set!");
		} //end if - dbConn
		if(PropDocId != null && Verb != null && BusObjName != null ){
			//Business Object needs to be valid also...
			if(BusinessObj != null){
			
				try{
					BusinessObject bo = BusinessObj._getContent();

					DataHandler tempHandler = DataHandler.createHandler(null,"text/delimited", null);

					String boStr = tempHandler.getStringFromBO(bo, null);
					if (boStr == null){
						throw new CollaborationException("updateBO: DelimiteddataHandler error",
														 "Converting BO to String returned  NULL");

					}//END if

					String dbType = getDBType();
					if (dbType == null) {
						throw new CollaborationException("StateManagement.updateBO Error" , "No dbType specified!");
					}
					else if ((dbType.equalsIgnoreCase("DB2")) || (dbType.equalsIgnoreCase("SQLSERVER")))
					{
						// DB2 and SQL Server use the same SaveOrUpdateBO procedure as persistBO,
						// so on these databases update and persist behave the same.
						Vector pList = new Vector();
						String sProcName = "SaveOrUpdateBO";

						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, ProcessId));
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, PropDocId )); // The PropDoc Id.
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusinessObj.getLocale().toString()));
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, Verb )); // The verb ( create , update , delete , etc ,..)
						pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, BusObjName )); // The business Object Name 

						if (dbType.equalsIgnoreCase("SQLSERVER"))
							pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, boStr ));
						else // DB2
							pList.add( new CwDBStoredProcedureParam( PARAM_TYPE_IN, boStr ) );

						dbConn.executeStoredProcedure(sProcName, pList);
					}
					else if (dbType.equalsIgnoreCase("ORACLE")){
						// The BUSOBJ column is second in this select list, which is why the loop
						// reads index 1 here and not index 0 as persistBO does.
						String updateStr = "SELECT " +
									   "LOCALE, BUSOBJ " +
									   "FROM CXCOLLABSTATEBO " +
									   "WHERE PROPDOCID=\'" + escapeSql(PropDocId) + "\' "+
									   "AND BUSINESSOBJECTTYPE=\'" + escapeSql(BusObjName) + "\'"+
									   " FOR UPDATE";

						dbConn.executeSQL(updateStr);
						Vector vTemp;
						OutputStreamWriter obs;

						while(dbConn.hasMoreRows())
						{
							vTemp = dbConn.nextRow();
							// every matching row is overwritten, whatever its locale
							obs = (java.io.OutputStreamWriter) ((BaseClob)vTemp.get( 1 )).setCharacterStream( 1 );
							obs.write(boStr);
							obs.flush();
							obs.close();
						}
					}
					else throw new CollaborationException("StateManagement.updateBO Error" , "Unknown dbType");
				}
				catch (BOFormatException e1)
				{
					throw new CollaborationException("StateManagement: DelimitedDataHandler error reconverting String to BO" , 
													e1.getMessage());
				}
				catch( CwDBSQLException e ){
					throw new CwDBSQLException("StateManagement unable to execute SQL call : " + 
									e.toString());
				}//end catch
				catch ( Exception e ){
					throw new CollaborationException("Unknown error." , e.toString());
				}
			}else
				throw new CollaborationException("StateManagement.updateBO Error" , "No BOtoUpdate specified!");
		}else
			throw new CollaborationException("StateManagement.State Table Error" , "Invalid argument list");
	}
}
