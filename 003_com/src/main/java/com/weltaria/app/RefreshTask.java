package com.weltaria.app;

class RefreshTask implements Runnable {
   private final MainFrame2 owner;

   RefreshTask(MainFrame2 owner) {
      this.owner = owner;
   }

   public void run() {
      MainFrame2.writeDisplayMode(this.owner, MainFrame2.isFullScreen(this.owner));
   }
}
