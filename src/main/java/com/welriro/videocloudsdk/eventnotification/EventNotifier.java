/*
 * Keeps a list of listeners sorted from highest to lowest priority and delivers each event to them
 * in that order until one returns 1. registerListener inserts or replaces entries,
 * unRegisterListener removes them, and eventNotify finds each listener again after its callback so
 * that a listener can unregister itself while being notified. Exceptions are logged and swallowed
 * instead of being thrown to the caller.
 */
package com.welriro.videocloudsdk.eventnotification;

import com.welriro.videocloudsdk.logger.Category;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class EventNotifier {
  /**
   * Pairs a listener with the priority it was registered with; the priority is read only while
   * inserting, to choose the listener's position.
   */
  public class ListenerObject {
    private IEventListener _eventListener;
    private int _priority;

    public ListenerObject(IEventListener eventListener, int priority) {
      this._eventListener = eventListener;
      this._priority = priority;
    }

    public IEventListener getIEventListener() {
      return this._eventListener;
    }

    public int getPriority() {
      return this._priority;
    }
  }

  /**
   * Stored at construction and only handed back by getEventCategory; dispatch does not look at it.
   */
  private int _eventCategory;
  private ArrayList<ListenerObject> _registeredListener = null;

  public EventNotifier(int eventCategory) {
    this._registeredListener = new ArrayList<ListenerObject>();
    this._eventCategory = eventCategory;
  }

  /**
   * Finds a listener by reference identity, not equals, and returns the index of its first entry,
   * or -1 when it is absent or the scan throws.
   */
  private int _checkAlreadyRegistered(IEventListener eventListener) {
    int position = -1;
    try {
      int size = _registeredListener.size();

      for (int n = 0; n < size; n++) {
        IEventListener listener = _registeredListener.get(n).getIEventListener();

        if (eventListener == listener) {
          return n;
        }
      }
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }

    return position;
  }

  /**
   * Returns 3 when nothing is registered, 1 as soon as a listener returns 1, and otherwise the
   * value returned by the last listener called; 2 comes back only if an exception occurs before
   * any listener returns.
   */
  public int eventNotify(int eventType, Object object) {
    int returnValue = 2;
    try {
      if (_registeredListener.size() == 0) {
        return 3;
      }

      for (int n = 0; n < _registeredListener.size(); n++) {
        IEventListener eventListener = _registeredListener.get(n).getIEventListener();

        VCLog.error(Category.CAT_NOTIFICATION, "EventNotifier: eventNotify: ObjectType -> " + eventListener.toString() + " eventType->" + eventType);
        returnValue = eventListener.eventNotify(eventType, object);

        // Continue after this listener's current entry, or at the same index if it was removed.
        int current = _checkAlreadyRegistered(eventListener);
        // Example: with [A, B, C], if A unregisters itself, current is -1, n becomes -1, and the
        // loop increment lands on 0, which now holds B.
        n = (current == -1) ? n - 1 : current;

        // Stop at the first listener that handles the event.
        if (returnValue == 1) {
          return returnValue;
        }
      }
    } catch (Exception e) {
      VCLog.error(Category.CAT_NOTIFICATION, "EventNotifier: eventNotify: Exception: " + e.getMessage());
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }

    return returnValue;
  }

  public int getEventCategory() {
    return _eventCategory;
  }

  /**
   * A listener that is already registered (matched by identity) keeps its position and only gets a
   * new entry with the new priority, so a priority change does not reorder it.
   */
  public void registerListener(IEventListener eventListener, int priorty) {
    int position = -1;
    ListenerObject listenerObject = new ListenerObject(eventListener, priorty);

    try {
      position = _checkAlreadyRegistered(eventListener);

      if (position == -1) {
        int size = _registeredListener.size();

        if (size == 0) {
          _registeredListener.add(listenerObject);
          VCLog.error(Category.CAT_GENERAL, "registerListenerme : add :size == 0 eventListener->" + eventListener.toString());
          return;
        } else {
          int n = 0;
          position = -1;

          // Insert before the first listener with a lower priority.
          for (n = 0; n < size; n++) {
            // The strict comparison keeps equal priorities in registration order: with priorities
            // [5, 3], adding 3 appends to give [5, 3, 3], while adding 4 inserts at index 1 to
            // give [5, 4, 3].
            if (priorty > _registeredListener.get(n).getPriority()) {
              position = n;
              break;
            }
          }

          if (position == -1) {
            _registeredListener.add(listenerObject);
            VCLog.error(Category.CAT_GENERAL, "registerListenerme : add : eventListener->" + eventListener.toString());
          } else {
            _registeredListener.add(position, listenerObject);
            VCLog.error(Category.CAT_GENERAL, "registerListenerme : add second : eventListener->" + eventListener.toString());
          }
        }

        return;
      } else { // Listener already exist.
        _registeredListener.set(position, listenerObject);
        VCLog.error(Category.CAT_GENERAL, "registerListenerme : set : eventListener->" + eventListener.toString());
      }
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
  }

  /**
   * Matches with equals rather than identity and removes only the first matching entry; an unknown
   * listener leaves the list unchanged.
   */
  public void unRegisterListener(IEventListener iEventListener) {
    try {
      int size = _registeredListener.size();

      for (int i = 0; i < size; i++) {
        if (_registeredListener.get(i).getIEventListener().equals(iEventListener)) {
          _registeredListener.remove(i);
          break;
        }
      }
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
  }
}
