/*
 * Client-side proxy for LogHelperRemote: each method sends its argument to the remote
 * LogHelperRemoteImpl through the RemoteRef held by RemoteStub and returns the result. A static
 * initializer checks once whether RemoteRef offers an invoke method that takes a Method and a
 * hash. If it does, each call goes through that single invoke with the matching per-method hash.
 * Otherwise each call runs a newCall, write, invoke, done sequence, numbered by the method's
 * position in operations.
 */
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

	private static final long serialVersionUID = 2L;

	/**
	 * Shared by all instances; it is set only in the static initializer, when the class loads.
	 */
	private static boolean useNewInvoke;
    private static final Operation[] operations = new Operation[] { new Operation("void addLogListener(com.alnora.agent.LogListener)"), new Operation("boolean log(com.alnora.agent.xsd.Log)"), new Operation("void removeLogListener(com.alnora.agent.LogListener)") };
    private static final long interfaceHash = 7674804020227215923L;
    private static java.lang.reflect.Method $method_addLogListener_0;
    private static java.lang.reflect.Method $method_log_1;
    private static java.lang.reflect.Method $method_removeLogListener_2;

	static {
        try {

        	// This line only probes for the method. If it is absent, NoSuchMethodException skips
        	// the lookups below, and the Method fields are then never read because useNewInvoke is
        	// false.
        	RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, java.lang.reflect.Method.class, Object[].class, Long.TYPE });
        	useNewInvoke = true;
        	$method_addLogListener_0 = LogHelperRemote.class.getMethod("addLogListener", new Class[] { LogListener.class });
            $method_log_1 = LogHelperRemote.class.getMethod("log", new Class[] { Log.class });
            $method_removeLogListener_2 = LogHelperRemote.class.getMethod("removeLogListener", new Class[] { LogListener.class });
        } catch (NoSuchMethodException e) {
        	useNewInvoke = false;
        }
    }

    public LogHelperRemoteImpl_Stub() {
    	super();
    }

    /**
     * Every call goes through the ref passed here.
     */
    public LogHelperRemoteImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public void addLogListener(LogListener listener) throws RemoteException {
        try {
        	if (useNewInvoke)
        		ref.invoke(this, $method_addLogListener_0, new Object[] { listener }, -3472733287597326348L);
        	else {
            // Operation number 0 must match addLogListener's position in operations and its case
            // in the skeleton's switch.
            RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(listener);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            // invoke sends the call and waits for the reply, and done then releases the call; no
            // result is read for this void method.
            ref.invoke(call);
            ref.done(call);
        		}
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is wrapped in UnexpectedException, a RemoteException, so
            // the method still throws only what the interface declares.
            throw new UnexpectedException("undeclared checked exception", e);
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
                // done runs in finally so the call is released even if reading the boolean fails.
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
            // Operation number 2 selects removeLogListener on the skeleton side.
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
