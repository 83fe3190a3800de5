/*
 * Gives each new object a sequential int id from one static counter shared by all subclasses, so
 * equality and hashing rest on that id plus the exact runtime class, never on the name.
 */
package org.jvnet.lookout.core.model;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

public class Identifiable implements Serializable {

  public Identifiable(String name) {
    this.name = name;
    // The lock keeps concurrent constructors from reading the same counter value, so each instance
    // gets a distinct id.
    classLock.lock();
    id = idCounter++;
    classLock.unlock();
  }
  
  public boolean equals(Object obj) {
    if(obj instanceof Identifiable) {
      if(((Identifiable)obj).getId() == id) {
        if(obj.getClass().equals(this.getClass())) {
          return true;
        }
      }
    }
    return false;
  }
  
  public int hashCode() {
    return getId();
  }
  
  public int getId() {
    return id;
  } 
  
  public String toString() {
    return getClass().getName() + " [ID=" + id + "][NAME=" + name + "]";
  }
  
  public String getName() {
    return name;
  }
  
  private static final ReentrantLock classLock = new ReentrantLock();
  private static int idCounter = 0;
  private String name = "";
  private int id;

  
}
