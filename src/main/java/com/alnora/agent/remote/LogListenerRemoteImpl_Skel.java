/*
 * Server-side dispatcher for LogListenerRemoteImpl, which has a single operation, incomingLog. It
 * resolves that operation either from the method hash or from opnum plus the interface hash. It
 * then reads the Log argument, releases the input stream, calls the listener and opens the result
 * stream to signal a void return.
 */
package com.alnora.agent.remote;

import com.alnora.agent.xsd.Log;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class LogListenerRemoteImpl_Skel implements Skeleton {
    private static final Operation[] operations = new Operation[] { new Operation("void incomingLog(com.alnora.agent.xsd.Log)") };
    private static final long interfaceHash = 6275599774932921065L;

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
        int $op;
        // With only one operation, a negative opnum is accepted only with that operation's single
        // hash and fails with any other.
        if (opnum < 0) {
            if (hash == 5817977956941833400L) {
                $op = 0;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // A numbered call must carry this interface hash, and any opnum other than 0 then
            // falls to the default case.
            if (hash != interfaceHash) throw new SkeletonMismatchException("interface hash mismatch");
            $op = opnum;
        }

        // Throws ClassCastException for any other remote type.
        LogListenerRemoteImpl server = (LogListenerRemoteImpl)remote;
        switch ($op) {
        case 0:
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
                    // The input stream is freed in finally, even if reading the Log fails.
                    call.releaseInputStream();
                }

                server.incomingLog($param_Log_1);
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
        return operations.clone();
    }
}
