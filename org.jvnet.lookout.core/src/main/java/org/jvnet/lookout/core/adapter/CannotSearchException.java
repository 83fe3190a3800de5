package org.jvnet.lookout.core.adapter;

import org.eclipse.core.runtime.MultiStatus;

/**
 * Exception thrown by {@link SearchAdapter#handleSearchRequest(org.jvnet.lookout.core.model.SearchQuery)}
 * indicating a search cannot be performed
 */
public class CannotSearchException extends Exception {

  /**
   * Creates a new instance
   * 
   * @param msg
   *            message for exception
   * @param status
   *            status of original exception
   */
  public CannotSearchException(String msg, MultiStatus status) {
    // The cause is taken from the status, so status must not be null. The cause is null when the
    // status carries no exception.
    super(msg, status.getException());
    this.status = status;
  }

  /**
   * Creates a new instance
   * 
   * @param status
   *            status of original exception
   */
  public CannotSearchException(MultiStatus status) {
    // Both message and cause come from the status.
    super(status.getMessage(), status.getException());
    this.status = status;
  }

  /**
   * returns the eclipse status associated with the original exception
   * 
   * @return MultiStatus
   */
  public MultiStatus getStatus() {
    return status;
  }

  /** original exception status */
  private MultiStatus status;
}
