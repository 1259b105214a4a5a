/*
 * Runnable that rewrites the owner frame's display mode from its current full-screen state.
 */
package com.weltaria.app;

class RefreshTask implements Runnable {
   private final GameFrame owner;

   RefreshTask(GameFrame owner) {
      this.owner = owner;
   }

   public void run() {
      GameFrame.writeDisplayMode(this.owner, GameFrame.isFullScreen(this.owner));
   }
}
