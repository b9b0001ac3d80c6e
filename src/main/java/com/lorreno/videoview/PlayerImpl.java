/*
 * A player that keeps its properties in a lazily created Bundle and takes its id from a static
 * counter shared by all instances. dispatchEvent sends result callbacks to processResultCallback,
 * other PlayerEvents to handlePlayerEvent and anything else to its EventDispatcher. For a callback
 * that concerns this player, the code picks a StopCommand, a PLAY_STATE update and a PlayerEvent,
 * and sends them upward through sendEvent.
 */
package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.callback.WindowCommand;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.lorreno.videoview.command.StopCommand;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerImpl implements Player {
   /**
    * Created on first use by getBundle. After setBundle(null), the next access creates a fresh,
    * empty Bundle.
    */
   private Bundle bundle; // 每个player的属性维护

   /**
    * Each constructor takes the current value and increments it, so ids run 0, 1, 2 and so on.
    * After resetPlayerIndex they start again at 0, and ids already held by live players can
    * repeat.
    */
   private static int playerIndex = 0; // player的索引（静态的，全局的）
   private int playerId;
   private PlaySource playSource;
   private EventDispatcher dispatcher;

   public PlayerImpl(PlaySource playSource) { // 传入的PlaySource对象
      playerId = nextPlayerId();
      // The counter has already been incremented here, so the first player logs index 1 and id 0.
      Logger2.log("apptest.LCPlayer", "resetPlayerID: " +
            "mPlayerIDIndex == " + playerIndex +
            " , mPlayerID == " + playerId);

      this.playSource = playSource;
      // The dispatcher is built around this player; sendEvent and the parent-dispatcher methods
      // delegate to it.
      this.dispatcher = new EventDispatcher(this);

      // Until changed, getBooleanProperty returns true for this key.
      setBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED", true);
      // 默认支持ePTZ
   }

   /**
    * Acts only on events that carry this player's id. PLAYER_BEGIN is consumed with no other
    * action. PLAYER_FINISHED sends a StopCommand upward and is consumed. Everything else returns
    * false.
    */
   private boolean handlePlayerEvent(PlayerEvent evt) {
      boolean result = false;
      if (evt.getPlayerId() == getPlayerId()) {
         if (evt.getEventId() == EventType2.PLAYER_BEGIN) {
            result = true;
         } else if (evt.getEventId() == EventType2.PLAYER_FINISHED) {
            StopCommand c = new StopCommand(evt.getPlayerId()); // 停止播放
            processCommand(c);
            result = true;
         }
      }

      return result;
   }

   /**
    * Does not stop anything locally: it only logs and sends the command upward through the
    * dispatcher.
    */
   private void processCommand(StopCommand c) {
      Logger2.log("apptest.LCPlayer", "processCommand  ");
      sendEvent(c);
   }

   /**
    * Always returns false, even after handling, so dispatchEvent reports a callback as not
    * consumed. Callbacks for other player ids are ignored. The type chooses a set of resultCode
    * strings, compared with the null-safe TextUtils.equals, so a null resultCode matches none.
    */
   boolean processResultCallback(PlayerCallbackEvent evt) {
      Logger2.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + evt.getEventId());

      int pid = evt.getPlayerId();
      if (pid == getPlayerId()) {
         String resultCode = evt.getMessage();
         int type = evt.getCode();

         // This is the same object, not a copy.
         PlayerCallbackEvent evtClone = evt;

         // Types other than 0, 1, 2, 3 and 99, and codes not listed under a type, send nothing and
         // leave PLAY_STATE unchanged.
         switch (type) {
            case 0:
               // Type 0 with "0" or "1": stop, set STOPPED, then send PLAYER_ERROR with no message
               // and code 0. The stopping branches set the state before sending the event.
               if (TextUtils.equals(resultCode, "0") || TextUtils.equals(resultCode, "1")) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  // Set before the event is sent, so a handler that reads PLAY_STATE while
                  // handling the event sees STOPPED.
                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_ERROR,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "3")) {

                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_RTSP_AUTHORIZATION_FAIL,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "6")) {
                  // Type 0 with "6" sends no StopCommand, and the event goes out before PLAY_STATE
                  // becomes PAUSE, the reverse of the other branches.
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_PAUSE_OR_RESUME,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.PAUSE);

               } else if (TextUtils.equals(resultCode, "7")) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_KEY_MISMATCH,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "101")) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_ERROR,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId(),
                        resultCode, type);
                  sendEvent(evt2);
               }

               break;

            case 1:
               // Type 1 with "0": stop, then report a plain PLAYER_ERROR.
               if (TextUtils.equals(resultCode, "0")) {

                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_ERROR,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "3")) {

                  // 跳转播放成功
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_SEEK_SUCCESS,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "4")) {
                  // 跳转播放失败

                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  // A failed seek (type 1, "4") stops the player before reporting
                  // PLAYER_SEEK_FAILED.
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_SEEK_FAILED,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else if (TextUtils.equals(resultCode, "11")) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_KEY_MISMATCH,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);
               }

               break;

            case 2:
               // Type 2 reacts only to "-1", with a stop and a plain PLAYER_ERROR.
               if (TextUtils.equals(resultCode, "-1")) {
                  Logger2.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + type);
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(EventType2.PLAYER_ERROR, evt.getPlayerId(), evtClone.getWindowId());
                  sendEvent(evt2);
               }
               break;

            case 3:
               // Type 3 reacts only to "-1"; its error message can come from the SDK rather than
               // the callback.
               if (TextUtils.equals(resultCode, "-1")) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  String errCodeAndErrDesc = resultCode;
                  PlaySource s = getPlaySource();
                  // The SDK's error number for the source's handle replaces "-1" only for a
                  // PlayWindowInfo source. For example, if getErrNo returns 5, the message is "5";
                  // for any other source it stays "-1". The code is 3.
                  if(s != null && s instanceof PlayWindowInfo) {
                     PlayWindowInfo i = (PlayWindowInfo) s;
                     errCodeAndErrDesc = "" + LCSDK_Login.getInstance().getErrNo(i.getHandle());
                  }

                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_ERROR,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId(),
                        errCodeAndErrDesc, type);
                  sendEvent(evt2);
               }
               break;

            case 99:
               // Type 99: "9050" or "13005" are reported as PLAYER_RTSP_AUTHORIZATION_FAIL; any
               // other code takes the else branch.
               boolean complicatedPwdFailWhenPlay = TextUtils.equals(resultCode, "9050") ||
                     TextUtils.equals(resultCode, "13005");
               if (complicatedPwdFailWhenPlay) {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(
                        EventType2.PLAYER_RTSP_AUTHORIZATION_FAIL,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId());
                  sendEvent(evt2);

               } else {
                  // 停止播放
                  StopCommand c = new StopCommand(evtClone.getPlayerId());
                  processCommand(c);

                  setSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                  // 停止播放事件派发
                  PlayerEvent evt2 = new PlayerEvent(EventType2.PLAYER_ERROR, evt.getPlayerId(), evtClone.getWindowId());
                  sendEvent(evt2);

                  // 前端错误回调
                  evt2 = new PlayerEvent(
                        EventType2.PLAYER_ERROR_CALL_BACK,
                        evtClone.getPlayerId(),
                        evtClone.getWindowId(),
                        resultCode, evt.getCode());
                  sendEvent(evt2);
               }
               break;
         }
      }

      return false;
   }

   private int nextPlayerId() {
      // Post-increment: it returns the current value, then advances the shared counter.
      return playerIndex++;
   }

   @Override
   public int getPlayerId() {
      return playerId;
   }

   /**
    * Package-private. It affects only ids assigned later, not players that already exist.
    */
   static void resetPlayerIndex() {
      playerIndex = 0;
   }

   @Override
   public void setFloatProperty(String key, float val) {
      getBundle().putFloat(key, val);
   }

   @Override
   public void setIntProperty(String key, int val) {
      getBundle().putInt(key, val);
   }

   @Override
   public void setSerializableProperty(String key, Serializable val) {
      getBundle().putSerializable(key, val);
   }

   @Override
   public void setStringProperty(String key, String val) {
      getBundle().putString(key, val);
   }

   @Override
   public void setStringArrayProperty(String key, ArrayList<String> val) {
      getBundle().putStringArrayList(key, val);
   }

   @Override
   public void setBooleanProperty(String key, boolean val) {
      getBundle().putBoolean(key, val);
   }

   @Override
   public String getStringProperty(String key) {
      return getBundle().getString(key);
   }

   @Override
   public ArrayList<String> getStringArrayProperty(String key) {
      return getBundle().getStringArrayList(key);
   }

   @Override
   public PlaySource getPlaySource() {
      return playSource;
   }

   @Override
   public boolean getBooleanProperty(String key) {
      return getBundle().getBoolean(key);
   }

   @Override
   public float getFloatProperty(String key) {
      return getBundle().getFloat(key);
   }

   public Bundle getBundle() {
      if (null == bundle) bundle = new Bundle();
      return bundle;
   }

   @Override
   public int getIntProperty(String key) {
      return getBundle().getInt(key);
   }

   @Override
   public Serializable getSerializableProperty(String key) {
      return getBundle().getSerializable(key);
   }

   public void setBundle(Bundle bundle) {
      this.bundle = bundle;
   }

   /**
    * A player keeps no children, so adding or removing one does nothing.
    */
   @Override
   public void addChildDispatcher(ChildDispatcher dispatcher) {
   }

   @Override
   public void removeChildDispatcher(ChildDispatcher dispatcher) {
   }

   @Override
   public void sendEvent(Event2 event) {
      dispatcher.sendEvent(event);
   }

   @Override
   public ChildDispatcher getParentDispatcher() {
      return dispatcher.getParentDispatcher();
   }

   @Override
   public void processEventItem(EventItem evt) {
      // Any EventItem that is not also a WindowCommand throws ClassCastException here; IdEvent is
      // both.
      sendEvent((WindowCommand) evt);
   }

   @Override
   public boolean dispatchEvent(Event2 evt) {
      boolean result = false;
      Logger2.log("apptest.LCPlayer", "dispatchEvent: " + evt.getEventId());

      // PlayerCallbackEvent must be tested first because it extends PlayerEvent. With the order
      // swapped, callbacks would reach handlePlayerEvent and be ignored.
      if (evt instanceof PlayerCallbackEvent) {
         result = processResultCallback((PlayerCallbackEvent) evt);
      } else if (evt instanceof PlayerEvent) {
         result = handlePlayerEvent((PlayerEvent) evt);
      }else {
         result = dispatcher.dispatchEvent(evt);
      }

      return result;
   }

   @Override
   public void setParentDispatcher(ChildDispatcher dispatcher) {
      this.dispatcher.setParentDispatcher(dispatcher);
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append(";<playerID> : " + playerId);
      // This prints the static counter, which is the next id to assign, not this player's own
      // index.
      sb.append(";<playerIndex> : " + playerIndex);
      sb.append(";<playSource> : "+ playSource);

      return sb.toString();
   }
}
