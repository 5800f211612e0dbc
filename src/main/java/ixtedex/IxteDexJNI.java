/*
 * Declares the Java side of a native bridge: a static block loads a shared library when the class
 * is first initialized, and every other member is a static native method whose body lives in that
 * library. Most methods take a long javaNativeRef first, the kind of value that create_solver and
 * create_solver_fail_safe return and delete_solver takes back. The remaining arguments mostly
 * address model parts by int index. Text crosses the boundary as StringBuilder arguments rather
 * than String. The class is package-private, so only code in package ixtedex can reach these entry
 * points.
 */
package ixtedex;

/**
 * Holds no Java-side state, so nothing here needs an instance; any state lives in native memory
 * behind the long handles.
 */
class IxteDexJNI {
  static {
    // The bare name is turned into a platform file name by System.mapLibraryName and searched on
    // java.library.path.
    System.loadLibrary("localsolvernativejava");
  }

  /**
   * Takes the IxteDex object and a callback object and returns a long of the kind
   * delete_java_native_ref accepts; Java does not track these values, so pairing each create with
   * a delete is left to the caller.
   */
  public final static native long create_java_native_ref(IxteDex ixtedex, Object callback);

  public final static native void delete_java_native_ref(long nativeRef);

  /**
   * Needs no handle; its long result is what the java_native_callback parameters of add_callback
   * and the remove_callback methods are named for.
   */
  public final static native long get_java_native_callback();

  /**
   * Needs no handle; its long result is what the java_native_exception_callback parameters of
   * create_solver_fail_safe and the exception callback methods are named for.
   */
  public final static native long get_java_native_exception_callback();

  public final static native long create_solver_fail_safe(
      long java_native_exception_callback, long callback);

  /**
   * The returned long is a plain number to the JVM, so garbage collection never frees what it
   * refers to; only delete_solver takes it back.
   */
  public final static native long create_solver();

  public final static native void delete_solver(long javaNativeRef);

  public final static native int get_state(long javaNativeRef);

  public final static native void solve(long javaNativeRef);

  public final static native void stop(long javaNativeRef);

  public final static native int add_phase(long javaNativeRef);

  public final static native int nb_phases(long javaNativeRef);

  /**
   * The StringBuilder methods that follow share one shape: a builder argument plus an int result,
   * both interpreted entirely by the native side.
   */
  public final static native int solver_to_string(long javaNativeRef, StringBuilder buffer);

  public final static native int param_to_string(long javaNativeRef, StringBuilder buffer);

  public final static native int solver_info(long javaNativeRef, StringBuilder buffer);

  /**
   * Both checks answer with a boolean; no exception is declared here, so callers decide what a
   * false result means.
   */
  public final static native boolean check_paused_or_stopped(long javaNativeRef);

  public final static native boolean check_not_running(long javaNativeRef);

  public final static native void save_environment(long javaNativeRef, StringBuilder name);

  public final static native void load_environment(long javaNativeRef, StringBuilder name);

  /**
   * An int type selects the callback kind, while the two longs carry the value from
   * get_java_native_callback and a caller-made reference.
   */
  public final static native void add_callback(
      long javaNativeRef, int type, long java_native_callback, long callback);

  /**
   * The second removal form gets its own name instead of overloading remove_callback, because JNI
   * resolves overloaded natives only through longer, signature-mangled symbol names.
   */
  public final static native boolean remove_callback(
      long javaNativeRef, int type, long java_native_callback);

  public final static native boolean remove_callback_2(
      long javaNativeRef, int type, long java_native_callback, long callback);

  /**
   * Settings below come as set/get pairs over plain int values, each addressed by the same handle.
   */
  public final static native void set_seed(long javaNativeRef, int seed);

  public final static native int get_seed(long javaNativeRef);

  public final static native void set_nb_threads(long javaNativeRef, int nbThreads);

  public final static native int get_nb_threads(long javaNativeRef);

  public final static native void set_annealing_level(long javaNativeRef, int annealingLevel);

  public final static native int get_annealing_level(long javaNativeRef);

  public final static native void set_verbosity(long javaNativeRef, int verbosity);

  public final static native int get_verbosity(long javaNativeRef);

  public final static native void set_time_between_displays(
      long javaNativeRef, int timeBetweenDisplays);

  public final static native int get_time_between_displays(long javaNativeRef);

  public final static native void set_log_file(long javaNativeRef, StringBuilder filename);

  public final static native int get_log_file(long javaNativeRef, StringBuilder buffer);

  public final static native boolean advanced_param_is_set(long javaNativeRef, StringBuilder key);

  /**
   * The defaultValue argument is passed through to the native side along with the key, so a key
   * that is not set can still yield an int.
   */
  public final static native int get_advanced_param(long javaNativeRef, StringBuilder key, int defaultValue);

  public final static native void set_advanced_param(long javaNativeRef, StringBuilder key, int value);

  /**
   * The string variant takes its default and its result as separate builders, so the int return is
   * not the parameter value itself.
   */
  public final static native int get_advanced_str_param(
      long javaNativeRef, StringBuilder key, StringBuilder defaultValue, StringBuilder ret);

  public final static native void set_advanced_str_param(
      long javaNativeRef, StringBuilder key, StringBuilder strValue);

  /**
   * Bounds are split into long and double variants because a single Java parameter cannot carry
   * both numeric kinds across JNI; objectiveIndex picks the objective.
   */
  public final static native void set_int_objective_bound(
      long javaNativeRef, int objectiveIndex, long value);

  public final static native void set_double_objective_bound(
      long javaNativeRef, int objectiveIndex, double value);

  public final static native long get_int_objective_bound(long javaNativeRef, int objectiveIndex);

  public final static native double get_double_objective_bound(long javaNativeRef, int objectiveIndex);

  /**
   * Each creator returns an int index, and later calls take that index as exprIndex; for example,
   * an index returned here can be passed to add_constraint or expr_get_int_value.
   */
  public final static native int create_int_constant(long javaNativeRef, long val);

  public final static native int create_double_constant(long javaNativeRef, double val);

  public final static native int create_expression(long javaNativeRef, int operator);

  public final static native int nb_expressions(long javaNativeRef);

  public final static native int nb_decisions(long javaNativeRef);

  public final static native int get_decision(long javaNativeRef, int pos);

  public final static native int get_expression_with_name(long javaNativeRef, StringBuilder name);

  public final static native void add_constraint(long javaNativeRef, int exprIndex);

  public final static native void remove_constraint(long javaNativeRef, int exprIndex);

  public final static native void remove_constraint_with_expr(long javaNativeRef, int exprIndex);

  public final static native int nb_constraints(long javaNativeRef);

  public final static native int get_constraint(long javaNativeRef, int index);

  /**
   * The direction is passed as a bare int, and get_objective_direction hands back the same kind of
   * code by objective position.
   */
  public final static native void add_objective(
      long javaNativeRef, int exprIndex, int direction);

  public final static native void remove_objective(long javaNativeRef, int exprIndex);

  public final static native int nb_objectives(long javaNativeRef);

  public final static native int get_objective(long javaNativeRef, int index);

  public final static native int get_objective_direction(long javaNativeRef, int index);

  public final static native int nb_operands(long javaNativeRef);

  /**
   * close and open change a flag that is_closed reports; their effect on the other calls is
   * decided natively.
   */
  public final static native void close(long javaNativeRef);

  public final static native void open(long javaNativeRef);

  public final static native boolean is_closed(long javaNativeRef);

  public final static native int model_to_string(long javaNativeRef, StringBuilder buffer);

  /**
   * Returns a boolean for a given index, so callers can check it before using the expr_ calls that
   * take the same exprIndex.
   */
  public final static native boolean expr_check_index(long javaNativeRef, int exprIndex);

  public final static native long expr_get_int_value(long javaNativeRef, int exprIndex);

  public final static native double expr_get_double_value(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_violated(long javaNativeRef, int exprIndex);

  public final static native void expr_set_int_value(long javaNativeRef, int exprIndex, long val);

  public final static native void expr_set_double_value(long javaNativeRef, int exprIndex, double val);

  public final static native boolean expr_is_named(long javaNativeRef, int exprIndex);

  public final static native int expr_get_name(long javaNativeRef, int exprIndex, StringBuilder buffer);

  public final static native void expr_set_name(long javaNativeRef, int exprIndex, StringBuilder name);

  public final static native int expr_info(long javaNativeRef, int exprIndex, StringBuilder buffer);

  public final static native int expr_to_string(long javaNativeRef, int exprIndex, StringBuilder buffer);

  public final static native int expr_nb_operands(long javaNativeRef, int exprIndex);

  /**
   * Operands are given as int values at an int position; expr_add_operand appends one instead of
   * replacing it.
   */
  public final static native void expr_set_operand(
      long javaNativeRef, int exprIndex, int index, int val);

  public final static native void expr_add_operand(long javaNativeRef, int exprIndex, int val);

  public final static native int expr_get_operand(long javaNativeRef, int exprIndex, int index);

  public final static native boolean expr_is_array(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_collection(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_bool(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_int(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_double(long javaNativeRef, int exprIndex);

  /**
   * Unlike the other expr_ predicates, these two name their argument index rather than exprIndex.
   */
  public final static native boolean expr_is_objective(long javaNativeRef, int index);

  public final static native boolean expr_is_decision(long javaNativeRef, int index);

  public final static native boolean expr_is_constraint(long javaNativeRef, int exprIndex);

  public final static native boolean expr_is_constant(long javaNativeRef, int exprIndex);

  public final static native int expr_get_operator(long javaNativeRef, int exprIndex);

  /**
   * The solution status is an int code; clear_solution takes only the handle.
   */
  public final static native int get_solution_status(long javaNativeRef);

  public final static native void clear_solution(long javaNativeRef);

  public final static native void collection_clear(long javaNativeRef, int index);

  /**
   * collection_add takes a long while collection_get takes an int position and returns a long, so
   * element values and positions have different widths.
   */
  public final static native void collection_add(long javaNativeRef, int index, long key);

  public final static native long collection_count(long javaNativeRef, int index);

  public final static native long collection_get(long javaNativeRef, int index, int key);

  public final static native int collection_to_string(
      long javaNativeRef, int index, StringBuilder buffer);

  /**
   * Phases are addressed by the int position that add_phase returns; nb_phases gives the count.
   */
  public final static native boolean phase_check_index(long javaNativeRef, int index);

  public final static native void phase_set_optimized_objective(
      long javaNativeRef, int index, int objectiveIndex);

  public final static native int phase_get_optimized_objective(long javaNativeRef, int index);

  public final static native void phase_set_iteration_limit(
      long javaNativeRef, int index, long val);

  public final static native long phase_get_iteration_limit(long javaNativeRef, int index);

  public final static native void phase_set_time_limit(long javaNativeRef, int index, int val);

  public final static native int phase_get_time_limit(long javaNativeRef, int index);

  /**
   * Enabling is a boolean per phase, readable back through phase_is_enabled.
   */
  public final static native void phase_set_enabled(long javaNativeRef, int index, boolean enabled);

  public final static native boolean phase_is_enabled(long javaNativeRef, int index);

  public final static native int phase_to_string(long javaNativeRef, int index, StringBuilder buffer);

  /**
   * Statistics are read per index: the running time comes back as an int, move and iteration
   * counts as longs, and percentages as doubles.
   */
  public final static native int stats_get_running_time(long javaNativeRef, int index);

  public final static native long stats_get_nb_iterations(long javaNativeRef, int index);

  public final static native long stats_get_nb_moves(long javaNativeRef, int index);

  public final static native long stats_get_nb_accepted_moves(long javaNativeRef, int index);

  public final static native long stats_get_nb_improving_moves(long javaNativeRef, int index);

  public final static native long stats_get_nb_rejected_moves(long javaNativeRef, int index);

  public final static native long stats_get_nb_infeasible_moves(long javaNativeRef, int index);

  public final static native double stats_get_percent_accepted_moves(long javaNativeRef, int index);

  public final static native double stats_get_percent_improving_moves(long javaNativeRef, int index);

  public final static native double stats_get_percent_rejected_moves(long javaNativeRef, int index);

  public final static native double stats_get_percent_infeasible_moves(long javaNativeRef, int index);

  public final static native int stats_to_string(long javaNativeRef, int index, StringBuilder buffer);

  public final static native int stats_info(long javaNativeRef, int index, StringBuilder buffer);

  /**
   * The exception callback calls mirror add_callback and the two remove_callback forms, but take
   * no int type argument.
   */
  public final static native void add_exception_callback(
      long javaNativeRef, long java_native_exception_callback, long callback);

  public final static native boolean remove_exception_callback(
      long javaNativeRef, long java_native_exception_callback);

  public final static native boolean remove_exception_callback_2(
      long javaNativeRef, long java_native_exception_callback, long callback);

  /**
   * From here on no handle is taken: version numbers are plain ints, and descriptive text goes
   * through a single StringBuilder.
   */
  public final static native int major_version();

  public final static native int minor_version();

  public final static native int build_date();

  public final static native int version_code();

  public final static native int info(StringBuilder buffer);

  public final static native int version(StringBuilder buffer);

  public final static native int platform(StringBuilder buffer);

  public final static native int copyright(StringBuilder buffer);

  public final static native int license_path(StringBuilder buffer);

  /**
   * The license setters take the path or content as a builder and return nothing, so the Java side
   * sees no result.
   */
  public final static native void set_license_path(StringBuilder path);

  public final static native int license_content(StringBuilder buffer);

  public final static native void set_license_content(StringBuilder content);
}
