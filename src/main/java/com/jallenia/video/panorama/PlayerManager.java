/*
 * Builds players through the AppResources builder with a fixed display mode, interactive mode and
 * pinch zoom, and keeps each one in a list so lifecycle calls reach all of them. The started flag,
 * set by resume and cleared by pause, makes a player created while started get resumed at once,
 * matching the others. stop and release leave both the flag and the list unchanged.
 */
package com.jallenia.video.panorama;

import android.content.Context;
import android.opengl.GLSurfaceView;

import app.resources.AppResources;

import com.google.android.apps.muzei.render.GLTextureView;

import java.util.LinkedList;
import java.util.List;

public class PlayerManager {
    private Context context;
    private List<AppResources> players = new LinkedList<>();
    /**
     * True between a resume call and the next pause; false at construction.
     */
    private boolean started;

    public PlayerManager(Context context){
        this.context = context;
    }

    /**
     * Delegates to the listener overload with no create listener.
     */
    public AppResources createPlayer(AppResources.PlayerType playerType, GLTextureView textureView) {
        return createPlayer(playerType, textureView, null);
    }

    /**
     * Unlike the texture-view overload, this one never sets a create listener.
     */
    public AppResources createPlayer(AppResources.PlayerType playerType, GLSurfaceView surfaceView) {
        AppResources appResources = AppResources.with(context).displayMode(101)
                .interactiveMode(3)
                .playerType(playerType)
                .pinchEnabled(true)
                .build(surfaceView);
        addPlayer(appResources);
        return appResources;
    }

    public AppResources createPlayer(AppResources.PlayerType playerType, GLTextureView textureView, AppResources.CreateListener createListener) {
        AppResources appResources = AppResources.with(context).displayMode(101)
                .interactiveMode(3)
                .playerType(playerType)
                .createListener(createListener)
                .pinchEnabled(true)
                .build(textureView);
        addPlayer(appResources);
        return appResources;
    }

    private void addPlayer(AppResources appResources) {
        // The earlier resume loop could not reach a player created after it, so it is resumed here
        // before joining the list.
        if (started){
            appResources.resume(context);
        }
        players.add(appResources);
    }

    public void resume(){
        started = true;
        for (AppResources item : players) {
            item.resume(context);
        }
    }

    public void pause(){
        started = false;
        for (AppResources item : players) {
            item.pause(context);
        }
    }

    public void stop(){
        for (AppResources item : players) {
            item.stop(context);
        }
    }

    public void release(){
        for (AppResources item : players) {
            item.release();
        }
    }
}
