package ixtedex;

/**
 * An object representing a solving phase.
 * Solving a `LSModel` can be done successively on multiple solving phases. It enables to change models and/or 
 * parameters between phases.
 *
 * This object is linked to a `IxteDex` and cannot be used once that IxteDex has been
 * deleted.
 */
public class LSPhase {

  private final IxteDex ls;
  private final int phaseId;
  
  LSPhase(IxteDex ls, int phaseId) {
    IxteDexJNI.check_paused_or_stopped(ls.bsolver);
    IxteDexJNI.phase_check_index(ls.bsolver, phaseId);
    this.ls = ls;
    this.phaseId = phaseId;
  }
  
  /**
   * Return the IxteDex instance linked to this object
   *
   * @return A pointer to the IxteDex instance
   */
  public IxteDex getIxteDex() {
    ls.checkEnv();
    return ls;
  }

  /**
   * Set a time limit for the phase, in seconds
   * 
   * @param timeLimit
   *            Time limit of the phase
   */
  public void setTimeLimit(int timeLimit) {
    ls.checkEnv();
    IxteDexJNI.phase_set_time_limit(ls.bsolver, phaseId, timeLimit);
  }

  /**
   * Get the time limit of the phase
   * 
   * @return The time limit of the phase
   */
  public int getTimeLimit() {
    ls.checkEnv();    
    return IxteDexJNI.phase_get_time_limit(ls.bsolver, phaseId);
  }

  /**
   * Set an iteration limit for the phase
   * 
   * @param iterationLimit
   *            Iteration limit of the phase
   */
  public void setIterationLimit(long iterationLimit) {
    ls.checkEnv();    
    IxteDexJNI.phase_set_iteration_limit(ls.bsolver, phaseId, iterationLimit);
  }

  /**
   * Get the iteration limit of the phase
   * 
   * @return The iteration limit of the phase
   */
  public long getIterationLimit() {
    ls.checkEnv();
    return IxteDexJNI.phase_get_iteration_limit(ls.bsolver, phaseId);
  }

  /**
   * Set which objective will be optimized at this phase among all the objectives of the model.
   * 
   * @param objectiveIndex
   *            Index of the objective
   */
  public void setOptimizedObjective(int objectiveIndex) {
    ls.checkEnv();
    IxteDexJNI.phase_set_optimized_objective(ls.bsolver, phaseId, objectiveIndex);
  }

  /**
   * Get the index of the objective chosen for optimization.
   * 
   * @return the index of the objective
   */
  public int getOptimizedObjective() {
    ls.checkEnv();
    return IxteDexJNI.phase_get_optimized_objective(ls.bsolver, phaseId);
  }

  /**
   * Enable or disable this phase.
   * 
   * @param enabled
   *            "true" or "false"
   */
  public void setEnabled(boolean enabled) {
    ls.checkEnv();
    IxteDexJNI.phase_set_enabled(ls.bsolver, phaseId, enabled);
  }

  /**
   * Is this phase enabled
   * 
   * @return phase status
   */
  public boolean isEnabled() {
    ls.checkEnv();
    return IxteDexJNI.phase_is_enabled(ls.bsolver, phaseId);
  }

  /**
   * Get a pointer on the statistics
   * 
   * @return The statistics
   */
  public LSStatistics getStatistics() {
    ls.checkEnv();
    return new LSStatistics(ls, phaseId);
  }

  /**
   * Get a recapitulation string of the parameters values
   * 
   * @return A recapitulation string of the parameters values
   */
  @Override
  public String toString() {
    ls.checkEnv();
    StringBuilder s = new StringBuilder();
    IxteDexJNI.phase_to_string(ls.bsolver, phaseId, s);
    return s.toString();
  }

  @Override
  public int hashCode() {
    int hash = 7;
    hash = 53 * hash + (this.ls != null ? this.ls.hashCode() : 0);
    hash = 53 * hash + this.phaseId;
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof LSPhase))
      return false;
    return ((LSPhase) obj).ls.equals(this.ls) && ((LSPhase) obj).phaseId == this.phaseId;
  }
  
}
