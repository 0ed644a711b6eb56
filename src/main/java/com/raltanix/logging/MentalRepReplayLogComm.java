/*
 * Connects the replay log to a Communicator message channel. The constructor starts the
 * communicator and announces the app version to END_POINT when one is set. It then blocks until an
 * Order66 or the first LoginMessage arrives, or until "-q" is typed on standard input. After
 * login, incoming ReplayEvents drive an ImaginaryMouse, which exists only once
 * sendStartupCompletionNotice has run. Outgoing replay events and exceptions go either to the
 * fixed endpoint or to every open connection. The fields loginMessage and mouse are written here
 * and read by receive and the send methods.
 */
package com.raltanix.logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sharedCore.appComm.Communicator;
import com.raltanix.sharedCore.logging.AbstractReplayLog;
import com.raltanix.sharedCore.logging.LoginMessage;
import com.raltanix.sharedCore.logging.MentalRepVersionMessage;
import com.raltanix.sharedCore.logging.MurphyEvent;
import com.raltanix.sharedCore.logging.Order66;
import com.raltanix.sharedCore.logging.ReplayAction;
import com.raltanix.sharedCore.logging.ReplayEvent;
import com.raltanix.utils.Utils;

import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

public class MentalRepReplayLogComm extends AbstractReplayLog
{
    private LoginMessage loginMessage;
    private ImaginaryMouse mouse;

    private final Vector2 TEMP = new Vector2();

    private final String END_POINT;
    private Communicator<MurphyEvent> communicator;

    public String getEndpoint() {return communicator.getEndpoint();}
    public ImaginaryMouse getMouse() {return mouse;}
    
    
    //<editor-fold defaultstate="collapsed" desc=" CONSTRUCTERS ">
    public MentalRepReplayLogComm(final String endPoint, boolean localComOnly, boolean verbose) throws Exception
    {
        // A count of one means whichever comes first, a shutdown order or the first login,
        // releases the constructor; later countDown calls change nothing.
        final CountDownLatch barrier = new CountDownLatch(1);
        
        END_POINT = endPoint;
        
        communicator = new Communicator<MurphyEvent>("MR_Log_Comm")
        {
            @Override
            public void receive(UUID uuid, MurphyEvent event) throws Exception
            {
                if(event instanceof Order66)
                {
                    // Releasing the barrier before exiting keeps the constructor from staying
                    // blocked in await during shutdown.
                    barrier.countDown();
                    Gdx.app.exit();
                }
                else if(event instanceof LoginMessage && Utils.isNull(loginMessage))
                {
                    // Only the first LoginMessage is stored; later ones fail the null check and
                    // are ignored, so login details cannot be replaced.
                    loginMessage = LoginMessage.class.cast(event);
                    barrier.countDown();
                }
                else if(event instanceof ReplayEvent && Utils.nonNull(loginMessage)
                                                     && !loginMessage.IS_TEST_CREATION)
                {
                    // Replay events are dropped before login, during test creation, and until
                    // sendStartupCompletionNotice has created the mouse.
                    ReplayEvent replayEvent = ReplayEvent.class.cast(event);
                    if(Utils.nonNull(mouse)) mouse.processEvent(replayEvent);
                }
            }

            @Override
            public void handleIternalException(Exception e) {MentalRep.log(e);}
        };
        
        communicator.setMaxQueueSize(Integer.MAX_VALUE);
        communicator.setVerbrose(verbose);
        communicator.setLocalComOnly(localComOnly);
        communicator.start();
        
        if(StringUtils.isNotBlank(END_POINT))
        {
            // Without an endpoint no version message is sent, and the constructor relies on a peer
            // pushing the login on its own.
            communicator.send(END_POINT, new MentalRepVersionMessage(MentalRep.getVersionNumber()));
        }
        
        if(communicator.isVerbrose())
        {

            System.out.println(communicator.RUN_TIME_NAME + "\t- Awaiting Autho Params. Type -q to quit");
        }

        //Listen for Quit
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Scanner scanner = null;
                try
                {
                    scanner = new Scanner(System.in);
                    // The barrier is checked only between lines, so after login this thread stays
                    // blocked in hasNextLine until one more line arrives.
                    while(barrier.getCount() != 0 && scanner.hasNextLine())
                    {
                        if(Utils.equals(scanner.nextLine(), "-q"))
                        {
                            terminate();
                            System.exit(0);
                            break;
                        }
                    }
                }
                finally
                {
                    if(scanner != null) scanner.close();
                }
            }
        }).start();
        
        // If no login, no Order66 and no "-q" ever arrive, construction never returns; an
        // interrupt surfaces as the declared exception.
        barrier.await();
        
        if(communicator.isVerbrose())
        {

            System.out.println(communicator.RUN_TIME_NAME + "\t- Autho Params Received");
        }
        
    }
    //</editor-fold>

    public boolean isRunningTest() {return !loginMessage.IS_TEST_CREATION;}

    
    public void sendStartupCompletionNotice(ModeScreen screen)
    {
        // The mouse is created before the startup notice goes out, so replay events that answer it
        // have a mouse to drive.
        mouse = new ImaginaryMouse();
        communicator.send(END_POINT, ReplayEvent.startupCompletion(screen.getModeType(), screen.getSubModeType())); 
        mouse.addToStage();
    }
    
    
    /** DO NOT USE unless absolutely necessary */
    public LoginMessage getLoginInfo() {return loginMessage;}
    
    
    @Override
    public void terminate() {communicator.terminate();}
    @Override
    public boolean isTerminated() {return communicator.isTerminated();}

    
    @Override
    public void addAction( ReplayEvent event )
    {
        if(isTerminated()) return;

        // With an endpoint and a test-creation login, each event except START_UP_COMPLETION goes
        // only to the endpoint. All other cases, including that startup event, are broadcast, and
        // only when at least one connection exists.
        if(StringUtils.isNotBlank(END_POINT) && Utils.nonNull(loginMessage) && loginMessage.IS_TEST_CREATION
                    && !Utils.equals(event.getAction(), ReplayAction.START_UP_COMPLETION))
        {
            communicator.send(END_POINT, event);
        }
        else if(communicator.connectionCount() > 0) communicator.sendAll(event);
    }

    @Override
    public void handleException( Throwable e )
    {
        O.e("HNADLING EXCEPTION "+isTerminated()+"      "+END_POINT+"    "+communicator.connectionCount());
        if(isTerminated()) return;

        // Unlike addAction, exceptions go to a non-blank endpoint whatever the login mode;
        // otherwise they are broadcast if anyone is connected.
        if(StringUtils.isNotBlank(END_POINT))
        {
            communicator.send(END_POINT, new MurphyEvent(e));
        }
        else if(communicator.connectionCount() > 0) communicator.sendAll(new MurphyEvent(e));
    }
    
}
