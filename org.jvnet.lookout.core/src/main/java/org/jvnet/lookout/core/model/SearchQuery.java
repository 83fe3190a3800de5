package org.jvnet.lookout.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a search.
 * <p>
 * Clients are allowed to mutate the parameters of the query before executing a
 * search on the {@link SearchQuery}
 */
public class SearchQuery {
  
  /**
   * Possible parameters to a query
   */
  public enum Parameter {
    /** keyword search */
    KEYWORDS, 
    /** batch query */
    BATCH}

  /** parameter to parameter value map */
  private Map<Parameter, String> parameters = new HashMap<Parameter, String>();

  /**
   * returns a map of the query parameters keyed by {@link SearchQuery.Parameter}
   * objects.
   * 
   * @return map of parameters
   */
  public Map<Parameter, String> getParameters() {
    // Returns the live map. Changes made through it alter this query, and adapters hand it to the
    // executor unchanged.
    return parameters;
  }

  /**
   * Replaces the parameters of the search query.
   * 
   * @param parameters
   *            The parameters to set on the query.
   */
  public void setParameters(Map<Parameter, String> parameters) {
    // Stores the given map itself. A null map makes addParameter and removeParameter throw
    // NullPointerException.
    this.parameters = parameters;
  }

  /**
   * Adds a parameter to the search request
   * 
   * @param parameter
   *            the query parameter to add
   * @param parameterValue
   *            the value of the parameter
   */
  public void addParameter(Parameter parameter, String parameterValue) {
    // One value per parameter; adding the same parameter again replaces its value.
    parameters.put(parameter, parameterValue);
  }

  /**
   * Removes a parameter from the search request
   * 
   * @param parameter
   *            the query parameter to remove
   * @param parameterValue
   *            the value of the parameter
   */
  public void removeParameter(Parameter parameter, String parameterValue) {
    // The value argument is ignored. The parameter is removed whatever its value.
    parameters.remove(parameter);
  }

}
