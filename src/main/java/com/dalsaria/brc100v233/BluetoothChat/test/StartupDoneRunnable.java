package com.dalsaria.brc100v233.BluetoothChat.test;

class StartupDoneRunnable implements Runnable {
    final StartupAnimationThread owner;
    StartupDoneRunnable(StartupAnimationThread startupanimationthread) {
        super();
        owner = startupanimationthread;
    }
    @Override
    public void run() {
        // Runs on the UI thread so the new CarSelectView can replace the content view. It is also
        // stored as menuView.
        owner.owner.owner.menuView = new CarSelectView(owner.owner.owner, owner.owner.owner.getApplicationContext());
        owner.owner.owner.setContentView(owner.owner.owner.menuView);
    }
}
