/*
 * Runs one upload attempt for an event batch, starting with a MainBinding on the scheduler store
 * under the scheduler's guard. It then uploads at once if a connected network is active; otherwise
 * a ResponseHolder runs under the same guard. A GuardException from any of these reschedules the
 * batch through the work scheduler with the attempt number raised by one. The callback runs in
 * every case, whether the attempt succeeds or fails.
 */
package app.events;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.model.Event;
import app.model.EventBatch;
import app.persistence.PersistentStore;
import app.persistence.SchedulerStore;
import app.monitor.tasks.MainBinding;
import app.guard.ExecutionGuard;
import app.guard.GuardException;

public final class UploadTask implements Runnable {
  public final Scheduler scheduler;
  public final Event event;
  public final int attempt;
  public final Runnable callback;
  
  public UploadTask(Scheduler scheduler, EventBatch event, int attempt, Runnable callback){
    super();
    this.scheduler=scheduler;
    this.event=event;
    this.attempt=attempt;
    this.callback=callback;
    }
  
  @Override
  public final void run() {
    Scheduler scheduler = this.scheduler;
    Event event = this.event;
    int attemptNr = this.attempt;
    Runnable callback = this.callback;
    try {
      ExecutionGuard guard = scheduler.guard;
      SchedulerStore schedulerStore = scheduler.schedulerStore;
      ((PersistentStore)guard).runGuarded(new MainBinding(schedulerStore, 17));
      String tag = "connectivity";
      ConnectivityManager manager = (ConnectivityManager) scheduler.context.getSystemService(tag);
      NetworkInfo netWork = manager.getActiveNetworkInfo();
      // getActiveNetworkInfo returns null when no network is active, and that case is treated as
      // offline.
      if(netWork != null && netWork.isConnected()) {
        scheduler.upload((EventBatch)event, attemptNr);
      } else {
        // no connection: hand the batch back under the guard
        ExecutionGuard guard2 = scheduler.guard;
        ResponseHolder responseHolder = new ResponseHolder(scheduler, (EventBatch)event, attemptNr);
        ((PersistentStore)guard2).runGuarded(responseHolder);
      }
    } catch(GuardException guardExc){
      WorkScheduler workScheduler = scheduler.workScheduler;
      attemptNr++;
      workScheduler.schedule(event, attemptNr, false);
    } finally {
      callback.run();
    }
 }
}
