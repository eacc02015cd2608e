package com.alnora.agent.remote;

import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class LogHelperRemoteImpl_Stub extends RemoteStub implements LogHelperRemote, Remote {

	private static final long serialVersionUID = 2l;

	private static boolean useNewInvoke;
    private static final Operation[] operations = new Operation[] { new Operation("void addLogListener(com.alnora.agent.LogListener)"), new Operation("boolean log(com.alnora.agent.xsd.Log)"), new Operation("void removeLogListener(com.alnora.agent.LogListener)") };
    private static final long interfaceHash = 7674804020227215923L;
    private static java.lang.reflect.Method $method_addLogListener_0;
    private static java.lang.reflect.Method $method_log_1;
    private static java.lang.reflect.Method $method_removeLogListener_2;
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
	static Class logHelperRemoteClass;
	static Class logListenerClass;
	static Class logClass;

	static {
        try {

        	(remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE });
        	useNewInvoke = true;
        	$method_addLogListener_0 = (logHelperRemoteClass != null ? logHelperRemoteClass : (logHelperRemoteClass = classForName("com.alnora.agent.remote.LogHelperRemote"))).getMethod("addLogListener", new Class[] { logListenerClass != null ? logListenerClass : (logListenerClass = classForName("com.alnora.agent.LogListener")) });
            $method_log_1 = (logHelperRemoteClass != null ? logHelperRemoteClass : (logHelperRemoteClass = classForName("com.alnora.agent.remote.LogHelperRemote"))).getMethod("log", new Class[] { logClass != null ? logClass : (logClass = classForName("com.alnora.agent.xsd.Log")) });
            $method_removeLogListener_2 = (logHelperRemoteClass != null ? logHelperRemoteClass :  (logHelperRemoteClass = classForName("com.alnora.agent.remote.LogHelperRemote"))).getMethod("removeLogListener", new Class[] { logListenerClass != null ? logListenerClass : (logListenerClass = classForName("com.alnora.agent.LogListener")) });
        } catch (NoSuchMethodException e) {
        	useNewInvoke = false;
        }
    }

    public LogHelperRemoteImpl_Stub() {
    	super();
    }

    public LogHelperRemoteImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public void addLogListener(LogListener listener) throws RemoteException {
        try {
        	if (useNewInvoke)
        		ref.invoke(this, $method_addLogListener_0, new Object[] { listener }, -3472733287597326348L);
        	else {
            RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(listener);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        		}
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

	static Class classForName(String clazzname) {
		try {
			return Class.forName(clazzname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public boolean log(Log log) throws RemoteException {
        try {
        	if (useNewInvoke)
        		return (Boolean)ref.invoke(this, $method_log_1, new Object[] { log }, -1090079667770463468L);
        	RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(log);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            ref.invoke(call);

            boolean $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result; 
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void removeLogListener(LogListener listener) throws RemoteException {
        try {
        	if (useNewInvoke)
        		ref.invoke(this, $method_removeLogListener_2, new Object[] { listener }, -6070563468672111948L);
        	else {
            RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);

            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(listener);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }

            ref.invoke(call);
            ref.done(call);
        	}
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

}
