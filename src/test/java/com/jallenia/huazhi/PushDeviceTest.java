package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;
import cn.jpush.android.api.JPushInterface;

/**
 * When the home screen opens for a logged-in user, the app binds the device's push registration
 * id to the user (after clearing the user's old binding), so that pushes reach this device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeviceTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void homeBindsThisDeviceToTheLoggedInUser() throws Exception {
        // Logs in without opening any screen, so home is the first screen to run.
        logIn(server, 10001);

        openHome(server);

        String registrationId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The server ends with exactly this device bound to 10001.
        assertEquals(Collections.singletonList(registrationId), server.getDevices(10001));
        List<StandInServer.Request> binds = server.getRequests("api/user/device");
        // Exactly two calls, in order: the clear, then the bind.
        assertEquals(2, binds.size());
        assertEquals("0", binds.get(0).params.get("registrationId"));
        // The bind names the user by "suid".
        assertEquals("10001", binds.get(1).params.get("suid"));
    }

    @Test
    @Config(instrumentedPackages = "holder") // a process without the login the other test keeps
    public void aVisitorsDeviceIsNotBound() throws Exception {
        // Enters the app without any login before home opens.
        AppScreens.startAsVisitor();

        openHome(server);

        // A visitor sends no device request at all, neither a clear nor a bind.
        assertTrue(server.getRequests("api/user/device").isEmpty());
    }
}
