package ixtedex;

/**
 * An object containing some statistics on a resolution.
 *
 * This object is linked to a `IxteDex` and cannot be used once that
 * IxteDex has been deleted.
 */
public class LSStatistics {

    private final IxteDex ls;
    private final int phaseId;
    
    LSStatistics(IxteDex ls, int phaseId) {
        IxteDexJNI.check_paused_or_stopped(ls.bsolver);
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
     * Get the current running time
     *
     * @return The current running time in seconds
     */
    public int getRunningTime() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_running_time(ls.bsolver, phaseId);
    }

    /**
     * Get the number of iterations done by the local search algorithm
     *
     * @return Number of iterations done by the local search algorithm
     */
    public long getNbIterations() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_iterations(ls.bsolver, phaseId);
    }

    /**
     * Get the number of moves done by the local search algorithm
     *
     * @return The number of moves done by the local search algorithm
     */
    public long getNbMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the number of accepted moves during the local search algorithm
     *
     * @return The number of accepted moves during the local search algorithm
     */
    public long getNbAcceptedMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_accepted_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the number of improving moves during the local search algorithm
     *
     * @return The number of improving moves during the local search algorithm
     */
    public long getNbImprovingMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_improving_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the number of rejected moves during the local search algorithm
     *
     * @return The number of rejected moves during the local search algorithm
     */
    public long getNbRejectedMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_rejected_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the number of infeasible moves during the local search algorithm
     *
     * @return The number of infeasible moves during the local search algorithm
     */
    public long getNbInfeasibleMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_nb_infeasible_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the percentage of accepted moves during the local search algorithm
     *
     * @return The percentage of accepted moves during the local search algorithm
     */
    public double getPercentAcceptedMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_percent_accepted_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the percentage of improving moves during the local search algorithm
     *
     * @return The percentage of improving moves during the local search algorithm
     */
    public double getPercentImprovingMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_percent_improving_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the percentage of rejected moves during the local search algorithm
     *
     * @return The percentage of rejected moves during the local search algorithm
     */
    public double getPercentRejectedMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_percent_rejected_moves(ls.bsolver, phaseId);
    }

    /**
     * Get the percentage of infeasible moves during the local search algorithm
     *
     * @return The percentage of infeasible moves during the local search algorithm
     */
    public double getPercentInfeasibleMoves() {
        ls.checkEnv();
        return IxteDexJNI.stats_get_percent_infeasible_moves(ls.bsolver, phaseId);
    }

    /**
     * Get a recapitulation string of the statistics
     *
     * @return A recapitulation string of the statistics
     */
    @Override
    public String toString() {
        ls.checkEnv();
        StringBuilder s = new StringBuilder();
        IxteDexJNI.stats_to_string(ls.bsolver, phaseId, s);
        return s.toString();
    }

    /**
     * Get a string of the solver statistics details
     *
     * @return A recapitulation string of the solver statistics details
     */
    public String getInfo() {
        ls.checkEnv();
        StringBuilder info = new StringBuilder();
        IxteDexJNI.stats_info(ls.bsolver, phaseId, info);
        return info.toString();
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + (this.ls != null ? this.ls.hashCode() : 0);
        hash = 59 * hash + this.phaseId;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof LSStatistics))
            return false;
        return ((LSStatistics) obj).ls.equals(this.ls) && ((LSStatistics) obj).phaseId == this.phaseId;
    }

}
