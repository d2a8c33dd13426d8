/*
 * Calls ConnectionClient.connect in a loop, with longer and longer pauses, until the thread is
 * interrupted; connect does nothing while already connected.
 */
package snail.notification.client;

import android.util.Log;

public class ReconnectionThread extends Thread
{

    private static final String LOGTAG = LogUtil.makeLogTag(ReconnectionThread.class);
    private final ConnectionClient connClient;
    private int waiting;
   
    ReconnectionThread(ConnectionClient connClient)
    {
        this.connClient = connClient;
        waiting = 0;
    }

    @Override
    public void run()
    {
        try {
            while(!isInterrupted()) {
                Log.d(LOGTAG, "Trying to reconnect in " + waiting() + " seconds");

                Thread.sleep(waiting() * 1000L);
                connClient.connect();               
                waiting++;
            }
        }
        catch(InterruptedException e) {
            Log.d(LOGTAG, "something is error" + " InterruptedException " + e.getMessage());
        } 
    }

    

    // Delay in seconds before the next attempt, growing with the number of attempts
    private int waiting() {
        // Attempts 0–7 wait 10 s, attempts 8–13 wait 60 s, attempts 14–20 wait 300 s and later
        // ones wait 600 s; the count is never reset, even after a successful connect.
        return waiting <= 7 ? 10 : waiting <= 13 ? 60 : waiting <= 20 ? 300 : 600;
        
    }


}
