/*
 * Keeps one stub server for the whole process and builds the app's RepositoryManager from the
 * CalleViaApi, GoogleApi and TrackDataCache singletons of an application.
 */
package sk.callevia.common

import android.app.Application
import java.net.URI
import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.GoogleApi
import sk.callevia.common.data.RepositoryManager
import sk.callevia.common.util.cache.TrackDataCache
import sk.callevia.stub.StubServer

/**
 * The stub API server (stubs/server) shared by the tests of one run, and the repositories joined
 * to it as GoApplication joins them. Config reads the host property once, so the server takes
 * the port the property already names, or a free port that the property then names; start() must
 * run before anything touches Config.
 */
object LocalStubServer {

    private var server: StubServer? = null

    /**
     * Synchronized so that two callers cannot both see null and start two servers.
     */
    @Synchronized
    fun start(): StubServer = server ?: run {
        val host = System.getProperty(Config.HOST_PROPERTY)
        // With no host property, port 0 is passed so that StubServer chooses a free port.
        val port = host?.let { URI(it).port } ?: 0
        StubServer.start(port).also {
            // The property is set only when it was absent, and it names the port the server
            // actually bound.
            if (host == null) System.setProperty(Config.HOST_PROPERTY, "http://127.0.0.1:${it.port}/")
            server = it
        }
    }

    fun repository(application: Application): RepositoryManager = RepositoryManager.getInstance(
        CalleViaApi.getInstance(application),
        GoogleApi.getInstance(application),
        TrackDataCache.getInstance(application)
    )
}
