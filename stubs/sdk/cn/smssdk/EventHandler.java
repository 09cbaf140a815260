// Stand-in for the SMS SDK's callback (EventHandler): subclasses get each event's result.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
