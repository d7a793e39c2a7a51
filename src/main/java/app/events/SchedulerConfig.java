/*
 * Holds per-transport backoff values plus a clock. backoffDelay turns an attempt number into a
 * retry delay, bounded below by the time left until nextMS and above by the transport's maxDelay.
 * Equality and hashing cover both the clock and the map.
 */
package app.events;

import pools.Clock;
import app.transport.TransportName;

import java.util.HashMap;
import java.util.Map;

public final class SchedulerConfig {
  public final Clock clock;
  public final Map<TransportName, BackoffValues> values;
  
  public SchedulerConfig(Clock clock, HashMap<TransportName, BackoffValues> values){
    super();
    this.clock=clock;
    this.values=values;
  }
  
  /**
   * The delay is 3^(attempt-1) * baseDelay * f, where f = max(1, ln 10000 / ln(max(baseDelay,2) *
   * (attempt-1))). For attempt 1, ln 0 is minus infinity, so f is 1 and the delay is baseDelay.
   * Attempt 3 with baseDelay 1000 gives f of about 1.21, or about 10905 ms before clamping.
   * backendName must have an entry in values.
   */
  public final long backoffDelay(TransportName backendName, long nextMS, int attemptNumber) {
    long timeDiff = nextMS - clock.getTime();
    BackoffValues cfg = (BackoffValues) values.get(backendName);
    long initialDelayMS = cfg.baseDelay;
    int retryPwr = attemptNumber - 1;
    long basePwrRetry = initialDelayMS > 1L?initialDelayMS: 2L;
    double rateFactor = Math.max(1.0D, Math.log(10000.0) / Math.log((basePwrRetry * (long)retryPwr)));
    double retryNumerator = Math.pow(3.0D, (double)retryPwr) * (double)initialDelayMS * rateFactor;
    long nextRetryDiff = Math.min(Math.max((long)retryNumerator, timeDiff), cfg.maxDelay);
    return nextRetryDiff;
  }
  
  @Override
  public final boolean equals(Object other){
    boolean retVal = true;
    if(other == this) {
      retVal = true;
    } else if(other instanceof SchedulerConfig){
        SchedulerConfig otherClass = (SchedulerConfig)other;
        Map<TransportName, BackoffValues> compVal = otherClass.values;
        Map<?,?> thisMap = this.values;
        if(clock.equals(otherClass.clock) && thisMap.equals(compVal)) {
         retVal = true;
        } else {
         retVal = false;
        }
    } else {
        retVal = false;
    }
    return retVal;
  }  
  
  @Override
  public final int hashCode() {
    Clock thisClock = this.clock;
    int intCode = thisClock.hashCode();
    int valuesCode = values.hashCode();
    int hashVal = (intCode ^ 1000003) * 1000003 ^ valuesCode;
    return hashVal;
  }  
  
  @Override
  public final String toString(){    
    String ret="SchedulerConfig{clock=" + clock + ", values=" + values + "}";
    return ret;
  }
}
