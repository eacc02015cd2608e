/*
 * Server-side dispatcher for LogHelperRemoteImpl that turns an incoming RemoteCall into a call on
 * the implementation. dispatch first picks an operation index, either from a per-method hash when
 * opnum is negative or from opnum after checking the interface hash. It then reads the argument
 * from the call's input stream, releases that stream, invokes the method and opens the result
 * stream to report a normal return. The order of operations must match the stub's, because both
 * sides refer to methods by position.
 */
package com.alnora.agent.remote;

import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class LogHelperRemoteImpl_Skel implements Skeleton {
    /**
     * Positions 0, 1 and 2 are the operation numbers that dispatch switches on and that the stub
     * passes to newCall.
     */
    private static final Operation[] operations = new Operation[] { new Operation("void addLogListener(com.alnora.agent.LogListener)"), new Operation("boolean log(com.alnora.agent.xsd.Log)"), new Operation("void removeLogListener(com.alnora.agent.LogListener)") };
    /**
     * This is the same value as the stub's interfaceHash; a numbered call carrying any other value
     * is refused.
     */
    private static final long interfaceHash = 7674804020227215923L;

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
        int $op;
        // A negative opnum means the caller names the method by its hash, which is the value the
        // stub passes to ref.invoke for addLogListener, log and removeLogListener in that order.
        if (opnum < 0) {
            if (hash == -3472733287597326348L) {
                $op = 0;
            } else if (hash == -1090079667770463468L) {
                $op = 1;
            } else if (hash == -6070563468672111948L) {
                $op = 2;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // For a numbered call opnum is used directly, and an out-of-range value reaches the
            // default case.
            if (hash != interfaceHash) throw new SkeletonMismatchException("interface hash mismatch");
            $op = opnum;
        }

        // Throws ClassCastException if the remote object is not a LogHelperRemoteImpl.
        LogHelperRemoteImpl server = (LogHelperRemoteImpl)remote;
        switch ($op) {
        case 0:
            {
                LogListener $param_LogListener_1;

                try {
                    ObjectInput in = call.getInputStream();
                    $param_LogListener_1 = (LogListener)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Releasing the input stream in finally frees it even when reading fails, and
                    // does so before the server method runs and the result is written.
                    call.releaseInputStream();
                }

                server.addLogListener($param_LogListener_1);
                try {
                    // Opening the result stream with true marks a normal return; void methods
                    // write nothing more.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 1:
            {
                Log $param_Log_1;

                try {
                    ObjectInput in = call.getInputStream();
                    $param_Log_1 = (Log)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                boolean $result = server.log($param_Log_1);
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The boolean from log is written as a primitive, which matches the stub's
                    // readBoolean.
                    out.writeBoolean($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 2:
            {
                LogListener $param_LogListener_2;

                try {
                    ObjectInput in = call.getInputStream();
                    $param_LogListener_2 = (LogListener)in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                server.removeLogListener($param_LogListener_2);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Returns a copy, so callers cannot change the shared static array.
        return operations.clone();
    }
}
