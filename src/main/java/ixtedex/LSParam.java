package ixtedex;

/**
 * An object to customize the parameters of the solver.
 * 
 * This object is linked to a `IxteDex` and cannot be used once that IxteDex has been
 * deleted.
 */

public class LSParam {

    private final IxteDex ls;

    LSParam(IxteDex ls) {
        this.ls = ls;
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
     * Set the seed of the pseudo random generator
     * 
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.params.setSeed(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setSeed(value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * The local search has a part of randomness. Changing its value may result in an other solution
     * and thus has an influence on performance of the local search. This parameter is by default
     * equal to 0. In this case, the seed is computed from the current time.
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>An integer between 0 and 2147483647</dd>
     */
    public void setSeed(int seed) {
        ls.checkEnv();
        IxteDexJNI.set_seed(ls.bsolver, seed);
    }

    /**
     * Get the seed of the pseudo random generator
     * 
     * @return The seed of the pseudo random generator
     */
    public int getSeed() {
        ls.checkEnv();
        return IxteDexJNI.get_seed(ls.bsolver);
    }

    /**
     * Set the number of thread
     * 
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.params.setNbThreads(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setNbThreads(value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * The number of threads used, which will run different evolutions of the local search
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>An integer bigger than 1</dd>
     */
    public void setNbThreads(int nbThreads) {
        ls.checkEnv();
        IxteDexJNI.set_nb_threads(ls.bsolver, nbThreads);
    }

    /**
     * Get the number of local search threads
     * 
     * @return The number of local search threads
     */
    public int getNbThreads() {
        ls.checkEnv();
        return IxteDexJNI.get_nb_threads(ls.bsolver);
    }

    /**
     * Set the simulated annealing level
     * 
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.params.setAnnealingLevel(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setAnnealingLevel(value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * Level of appetance of the local search heuristic algorithm to escape from local optima
     * 
     * The higher this parameter, the longer will be the solving process but the better will be the
     * quality of the solution. You can put out this heuristic by setting the parameter to 0.
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>An integer bigger than or equal to 0</dd>
     */
    public void setAnnealingLevel(int annealingLevel) {
        ls.checkEnv();
        IxteDexJNI.set_annealing_level(ls.bsolver, annealingLevel);
    }

    /**
     * Get the simulated annealing level
     * 
     * @return The simulated annealing level
     */
    public int getAnnealingLevel() {
        ls.checkEnv();
        return IxteDexJNI.get_annealing_level(ls.bsolver);
    }

    /**
     * Set the use level of the verbosity mode
     * 
     * <dt>
     * <b>API method</b>
     * </dt>
     * <dd>instance.params.setVerbosity(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setVerbosity(value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * Turn on and off the verbosity mode by setting the parameter to 1 and 0 respectively
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>An integer bigger than or equal to 0</dd>
     */
    public void setVerbosity(int verbosity) {
        ls.checkEnv();
        IxteDexJNI.set_verbosity(ls.bsolver, verbosity);
    }

    /**
     * Get the current use level of the verbosity mode
     * 
     * @return The current use level of the verbosity mode
     */
    public int getVerbosity() {
        ls.checkEnv();
        return IxteDexJNI.get_verbosity(ls.bsolver);
    }

    /**
     * Set an integer objective bound.
     * 
     * Deprecated. This method is kept for compatibility use only.
     * 
     * @param index
     *          Index of the objective
     * @param bound
     *          Value of the objective bound
     */
    public void setObjectiveBound(int index, long bound) {
        ls.checkEnv();
        IxteDexJNI.set_int_objective_bound(ls.bsolver, index, bound);
    }

    /**
     * Set a floating objective bound.
     * 
     * Deprecated. This method is kept for compatibility use only.
     * 
     * @param index
     *          Index of the objective
     * @param bound
     *          Value of the objective bound
     */
    public void setObjectiveBound(int index, double bound) {
        ls.checkEnv();
        IxteDexJNI.set_double_objective_bound(ls.bsolver, index, bound);
    }

    /**
     * Set an integer objective bound.
     * 
     * Useful in multi-objective optimization when you have stated that you don't accept a solution
     * for which the value of an objective exceeds a threshold. IxteDex computes first a
     * solution for which all constraints are satisfied, then attempts to lower the objectives in
     * the order of their priority. Lowering an objective can lead to raise the value of an
     * objective with a lower priority and thus to a solution with violated constraints. The limit
     * parameter allows to bypass this problem by specifying a maximum allowed value for an
     * objective.
     * 
     * <dt>
     * <b>Standard and administrator</b>
     * </dt>
     * <dd>instance.params.setObjectiveBound(index, value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setObjectiveBound(index, value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * Set the maximum allowed value for the objective (or -infinity by default)
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>A double lower than +infinity</dd> <dt>
     * <b>Default value</b>
     * </dt>
     * <dd>-infinity</dd>
     * 
     * @param index
     *          Index of the objective
     * @param bound
     *          Value of the objective bound
     */
    public void setIntObjectiveBound(int index, long bound) {
        ls.checkEnv();
        IxteDexJNI.set_int_objective_bound(ls.bsolver, index, bound);
    }

    /**
     * Set a floating objective bound.
     * 
     * Useful in multi-objective optimization when you have stated that you don't accept a solution
     * for which the value of an objective exceeds a threshold. IxteDex computes first a
     * solution for which all constraints are satisfied, then attempts to lower the objectives in
     * the order of their priority. Lowering an objective can lead to raise the value of an
     * objective with a lower priority and thus to a solution with violated constraints. The limit
     * parameter allows to bypass this problem by specifying a maximum allowed value for an
     * objective.
     * 
     * <dt>
     * <b>Standard and administrator</b>
     * </dt>
     * <dd>instance.params.setObjectiveBound(index, value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setObjectiveBound(index, value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * Set the maximum allowed value for the objective (or -infinity by default)
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>A double lower than +infinity</dd> <dt>
     * <b>Default value</b>
     * </dt>
     * <dd>-infinity</dd>
     * 
     * @param index
     *          Index of the objective
     * @param bound
     *          Value of the objective bound
     */

    public void setDoubleObjectiveBound(int index, double bound) {
        ls.checkEnv();
        IxteDexJNI.set_double_objective_bound(ls.bsolver, index, bound);
    }

    /**
     * Get an integer objective bound.
     * 
     * Deprecated. This method is kept for compatibility and backward compatibility. It is now an
     * alias to getIntObjectiveBound.
     * 
     * @param index
     *          Index of the objective
     * @return The bound value
     */
    public long getObjectiveBound(int index) {
        ls.checkEnv();
        return IxteDexJNI.get_int_objective_bound(ls.bsolver, index);
    }

    /**
     * Get an integer objective bound.
     * 
     * @param index
     *          Index of the objective
     * @return The bound value
     */
    public long getIntObjectiveBound(int index) {
        ls.checkEnv();
        return IxteDexJNI.get_int_objective_bound(ls.bsolver, index);
    }

    /**
     * Get a floating objective bound.
     * 
     * @param index
     *          Index of the objective
     * @return The bound value
     */
    public double getDoubleObjectiveBound(int index) {
        ls.checkEnv();
        return IxteDexJNI.get_double_objective_bound(ls.bsolver, index);
    }

    /**
     * Set the time between solver displays
     * 
     * <dt>
     * <b>Standard and administrator</b>
     * </dt>
     * <dd>instance.params.setTimeBetweenDisplays(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setTimeBetweenDisplays(value)</dd> <dt>
     * <b>Description</b>
     * </dt>
     * <dd>
     * Time between solver display (solver is displayed on the log file only) in seconds. Particular
     * values are :
     * <ul>
     * <li>-1. Display when an improving solution is found.</li>
     * <li>0. Display only at the end of time slices.</li>
     * <li>-2. Display during the search, but not in time slices epilogs.</li>
     * </ul>
     * </dd> <dt>
     * <b>Allowed values</b>
     * </dt>
     * <dd>An integer (0 = no display during the search)</dd> <dt>
     * <b>Default value</b>
     * </dt>
     * <dd>0</dd>
     */
    public void setTimeBetweenDisplays(int time) {
        ls.checkEnv();
        IxteDexJNI.set_time_between_displays(ls.bsolver, time);
    }

    /**
     * Get the time between displays of the solver
     * 
     * @return The time between appearances of the solver
     */
    public int getTimeBetweenDisplays() {
        ls.checkEnv();
        return IxteDexJNI.get_time_between_displays(ls.bsolver);
    }

    /**
     * Set the log file
     * 
     * If defined, IxteDex will log all the output normally shown on the terminal to this file
     * 
     * <dt>
     * <b>Standard and administrator</b>
     * </dt>
     * <dd>instance.params.setLogFile(value);</dd> <dt>
     * <b>Command line</b>
     * </dt>
     * <dd>ls.setLogFile(value)</dd>
     */
    public void setLogFile(String logFile) {
        ls.checkEnv();
        IxteDexJNI.set_log_file(ls.bsolver, new StringBuilder(logFile));
    }

    /**
     * Get the log file
     * 
     * Log file is cleaned at the beginning of the execution. If empty, no log file will be written.
     * 
     * @return The log filename
     */
    public String getLogFile() {
        ls.checkEnv();
        StringBuilder log_file = new StringBuilder();
        IxteDexJNI.get_log_file(ls.bsolver, log_file);
        return log_file.toString();
    }

    /**
     * Set an integer advanced parameter.
     * 
     * @param key
     *          Key of the parameter
     * @param value
     *          Integer value of the parameter
     */
    public void setAdvancedParam(String key, int value) {
        ls.checkEnv();
        IxteDexJNI.set_advanced_param(ls.bsolver, new StringBuilder(key), value);
    }

    /**
     * Get an integer advanced parameter
     * 
     * @param key
     *          Key of the parameter
     * @return The value of the integer parameter
     */
    public int getAdvancedParam(String key) {
        ls.checkEnv();
        return IxteDexJNI.get_advanced_param(ls.bsolver, new StringBuilder(key), 0);
    }

    /**
     * Get an integer advanced parameter. Return the default value if key not found in dictionary.
     * 
     * @param key
     *          Key of the parameter
     * @param defaultValue
     *          Default value of the parameter
     * @return The value of the integer parameter
     */
    public int getAdvancedParam(String key, int defaultValue) {
        ls.checkEnv();
        return IxteDexJNI.get_advanced_param(ls.bsolver, new StringBuilder(key), defaultValue);
    }

    /**
     * Set a string advanced parameter.
     * 
     * @param key
     *          Key of the parameter
     * @param value
     *          String value of the parameter
     */
    public void setAdvancedParam(String key, String value) {
        ls.checkEnv();
        IxteDexJNI.set_advanced_str_param(ls.bsolver, new StringBuilder(key), new StringBuilder(value));
    }

    /**
     * Get a string advanced parameter
     * 
     * @param key
     *          Key of the parameter
     * @param value
     *          Default value of the parameter
     * @return The value of the string parameter
     */
    public String getAdvancedParam(String key, String value) {
        ls.checkEnv();
        StringBuilder result = new StringBuilder();
        IxteDexJNI.get_advanced_str_param(ls.bsolver, new StringBuilder(key), new StringBuilder(value), result);
        return result.toString();
    }

    /**
     * Get a recapilutation string of the parameters values
     * 
     * @return A recapitulation string of the parameters values
     */
    @Override
    public String toString() {
        ls.checkEnv();
        StringBuilder s = new StringBuilder();
        IxteDexJNI.param_to_string(ls.bsolver, s);
        return s.toString();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + (this.ls != null ? this.ls.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof LSParam))
            return false;
        return ((LSParam) obj).ls.equals(this.ls);
    }

}
