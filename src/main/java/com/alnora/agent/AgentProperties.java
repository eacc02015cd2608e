/*
 * Holds the agent's configuration as one shared Properties object. It is loaded on first use from
 * the first source found: agent.properties in the user's home, agent_default.properties in
 * install.dir, then that name on the classpath. A random magic value is generated when none is
 * set. getACTAteks turns the actatek_* keys into ACTAtekInfo objects, setACTAteks writes them
 * back, and store saves everything.
 */
package com.alnora.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class AgentProperties extends Properties{
	
	public static final String IP="agent.ip";
	public static final String PORT="agent.port";
	public static final String MAGIC="agent.magic";
	public static final String POLL_INTERVAL="agent.poll.interval";
	public static final String ACTATEK="actatek";
	
	public static final String JDBC_DRIVER="agent.jdbc.driver";
	public static final String JDBC_URL="agent.jdbc.url";
	public static final String JDBC_USERNAME="agent.jdbc.username";
	public static final String JDBC_PASSWORD="agent.jdbc.password";
	public static final String JDBC_POOLSIZE="agent.jdbc.poolsize";
		
	public static final String MAPPING_TABLE="mapping.table";
	public static final String MAPPING_FIELD_TERMINALSN="mapping.field.terminalSN";
	public static final String MAPPING_FIELD_LOGID="mapping.field.logID";
	public static final String MAPPING_FIELD_USERID="mapping.field.userID";
	public static final String MAPPING_FIELD_TIMESTAMP="mapping.field.timestamp";
	public static final String MAPPING_FIELD_TRIGGER="mapping.field.trigger";
	public static final String MAPPING_FIELD_PHOTO="mapping.field.photo";
	public static final String SQL_CREATE_TABLE="sql.create.table";
	
	private static AgentProperties prop=null;
	private boolean loaded=false;
	private String fileLocation=null;
	
	/**
	 * An empty or missing magic gets a random int as text, which may be negative; it stays in
	 * memory until store is called.
	 */
	private synchronized void checkAndSetMagic(){
		String magic=getProperty(AgentProperties.MAGIC);
		if (magic==null || magic.length()==0){
			magic=Integer.toString(new Random().nextInt());
			setProperty(AgentProperties.MAGIC,magic);
		}			
	}
	
	private AgentProperties(){
		super();
		 
		String homeDir=System.getProperty("user.home");
		String installDir=System.getProperty("install.dir");
		
		File file=new File(homeDir+File.separator+"agent.properties");		
		File install=new File(installDir+File.separator+"agent_default.properties");
		// Later sources are tried only if every earlier one failed to load; read errors are
		// swallowed and fall through to the next source.
		if (file.exists()){				
			try (FileInputStream in = new FileInputStream(file)) {
				load(in);
				loaded=true;
				fileLocation=file.getPath();
			} catch (IOException e){
			}
		}

		if (!loaded && install.exists()){
			try (FileInputStream in=new FileInputStream(install)){
				load(in);
				loaded=true;
				fileLocation=file.getPath();
			}catch(IOException e){
			}
		}
		
		if (!loaded){
			try (InputStream in=getClass().getResourceAsStream("/agent_default.properties")){
				if (in!=null){
					load(in);
					loaded=true;
					fileLocation=file.getPath();
				}else{
					System.err.println("Cannot Load Default Configuration");
				}
			}catch (IOException e) {
			}
		}
		
		checkAndSetMagic();
	}
	/**
	 * Copies p as defaults, not entries: getProperty still finds them, but keySet, and so
	 * getACTAteks, does not.
	 */
	public AgentProperties(Properties p){
		super(p);
		checkAndSetMagic();
	}
			
	public static AgentProperties getInstance(){
		if (prop==null)
			prop=new AgentProperties();
		
		return prop;
	}
	
	/**
	 * A key counts as a terminal when it starts with "actatek" and has none of the four suffixes;
	 * the text after its last underscore becomes the id and its value the IP. With
	 * actatek_2_protocol=https and no actatek_2_port, actatek_2 gives id 2 on port 443, while
	 * actatek_2_port=8443 sets 8443.
	 */
	public Set getACTAteks(){
		HashSet output=new HashSet();
		Iterator i=keySet().iterator();
		while(i.hasNext()){
			String key=(String)i.next();
			if (key.startsWith(ACTATEK) &&
					!key.endsWith("_admin") &&
					!key.endsWith("_password") &&
					!key.endsWith("_port") &&
					!key.endsWith("_protocol")
					){
				String id=key.substring(key.lastIndexOf("_")+1);
				
				ACTAtekInfo info=new ACTAtekInfo();
				info.id=id;
				info.ip=getProperty(key);
				if (getProperty(key+"_protocol")!=null){					
					info.protocol=getProperty(key+"_protocol");
					if (info.protocol.equalsIgnoreCase("https")) 
						info.port=443;
				}
				if (getProperty(key+"_port")!=null){
					// A non-numeric port throws NumberFormatException out of this method.
					info.port=Integer.parseInt(getProperty(key+"_port"));
				}
				info.admin=getProperty(key+"_admin");
				info.password=getProperty(key+"_password");
				
				// ACTAtekInfo does not override equals, so each new object stays a separate entry
				// in the set.
				output.add(info);
			}
		}
		
		return output;
	}
	/**
	 * Collects every key starting with "actatek" before removing them, so the enumeration is not
	 * changed while in use. It then writes the list numbered from 1 with all five keys. Properties
	 * rejects null values, so every field must be set.
	 */
	public void setACTAteks(List actateks){
		Enumeration e=propertyNames();
		List deleteList=new LinkedList();
		while(e.hasMoreElements()){
			String prop=(String)e.nextElement();
			if (prop.startsWith(ACTATEK)){
				deleteList.add(prop);
			}
		}
		
		Iterator i=deleteList.iterator();
		while(i.hasNext()){
			remove(i.next());
		}
		
		i=actateks.iterator();
		int idx=1;
		while(i.hasNext()){
			ACTAtekInfo info=(ACTAtekInfo)i.next();
			
			String prefix=ACTATEK+"_"+idx;
			setProperty(prefix,info.ip);
			setProperty(prefix+"_admin",info.admin);
			setProperty(prefix+"_password",info.password);
			setProperty(prefix+"_port",Integer.toString(info.port));
			setProperty(prefix+"_protocol",info.protocol);
			
			idx++;
		}
	}
	
	public boolean isLogPhoto(){
		String photoField=getProperty(MAPPING_FIELD_PHOTO);
		if (photoField!=null && photoField.trim().length()!=0)
			return true;
		
		return false;
	}
	
	public String toString(){
		return "Agent Configuration";
	}
	
	/**
	 * Requires an instance that loaded a file; fileLocation stays null otherwise, and opening the
	 * stream then fails.
	 */
	public void store() throws IOException{
		try (FileOutputStream out=new FileOutputStream(fileLocation)) {
			this.store(out," Saved by Configurator");
		}
	}
}
