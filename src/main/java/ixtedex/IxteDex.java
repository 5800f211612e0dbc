package ixtedex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The main object of the API. Allows to solve programmatically optimization problems.
 * 
 * Use IxteDex by declaring a model (the problem to solve), setting parameters, solving it and
 * using the solution in your application. You can declare one or several solving phases. Several
 * phases can be useful for example to use entirely different models for phases, or adjust automatic
 * parameters.
 * 
 * Note that most classes return opaque wrappers around their underlying pointer. If you have any
 * live wrappers, e.g., a LSModel object, do not destroy the IxteDex, or using them will throw
 * an LSException.
 */
public class IxteDex {

  private final List<LSCallback> callbacks = new ArrayList<LSCallback>();
  private final List<LSCallbackType> callbackTypes = new ArrayList<LSCallbackType>();
  private final List<Long> callbackPtrs = new ArrayList<Long>();
  private long exceptionCallbackPtr;

  /**
   * Native solver handle. 0 means delete() has run, and checkEnv then rejects every call.
   */
  long bsolver;

  void checkEnv() {
    if (bsolver == 0) {
      throw new LSException(LSErrorCode.Api.ordinal(), "IxteDex", 0, "checkEnv",
          "Cannot call this method on a deleted environment");
    }
  }

  /**
   * Create a IxteDex instance.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>IxteDex ixtedex = new IxteDex();</dd>
   */
  public IxteDex() {
    checkVersion();
    // The exception callback reference is created before the solver, so errors raised while the
    // native solver is being built are already reported as LSException.
    long cb = IxteDexJNI.get_java_native_exception_callback();
    exceptionCallbackPtr = IxteDexJNI.create_java_native_ref(this, new DefLSExceptionCallback());
    bsolver = IxteDexJNI.create_solver_fail_safe(cb, exceptionCallbackPtr);
    // Registers the same reference on the solver for later errors. delete() removes it from here.
    addExceptionCallback();
  }

  private void checkVersion() {
    // getResourceAsStream returns the first MANIFEST.MF on the class path, which may belong to
    // another jar. That is why the title is checked below.
    try (InputStream inputStream =
          getClass().getClassLoader().getResourceAsStream("META-INF/MANIFEST.MF")) {

      // Without a readable manifest, the version check is skipped rather than failing
      // construction.
      if (null == inputStream) {
        return;
      }

      Manifest manifest = new Manifest(inputStream);
      Attributes attributes = manifest.getMainAttributes();
      String JARTitle = attributes.getValue(Attributes.Name.SPECIFICATION_TITLE);
      String JARVersion = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);
      // Builds "major.minor", for example 12 and 5 give "12.5", to compare with the jar's
      // Specification-Version.
      String nativeVersion = LSVersion.getMajorVersionNumber() + "." + LSVersion.getMinorVersionNumber();

      if (!("ixtedex".equals(JARTitle))) {
        return;
      }

      // A jar without a version attribute is accepted without comparison.
      if (JARVersion == null || nativeVersion == null) {
        return;
      }

      if (!(JARVersion.equals(nativeVersion))) {
        throw new LSException(LSErrorCode.Api.ordinal(), "IxteDex.java", -1, "checkVersion",
            "Version of the JAR file "
                + "and version of the native library (localsolvernativejava) are not identical. "
                + "JAR file version : " + JARVersion + ", "
                + "Native library version : " + nativeVersion + ". "
                + "Check your class path and your library path "
                + "to correct this problem.");
      }
    } catch (IOException e) {
    }
  }

  /** Delete the object */
  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Release all ressources. This function can be called explicitely to release the license. If you
   * forget to call it (or use it with a language without a garbage collector with a very long life
   * session) and if the IxteDex object is a root in your script, the license will remain
   * captured (and owned by you) until the end of the execution.
   */
  public synchronized void delete() {
    // Makes delete() idempotent, so an explicit call followed by finalize() releases the native
    // objects only once.
    if (bsolver == 0) {
      return;
    }
    // Callbacks are removed while bsolver is still valid, because the removal calls need the
    // handle. The handle is zeroed only after the solver is deleted.
    clearExceptionCallback();
    clearCallbacks();
    IxteDexJNI.delete_solver(bsolver);
    bsolver = 0;
  }

  private void addExceptionCallback() {
    long cb = IxteDexJNI.get_java_native_exception_callback();
    IxteDexJNI.add_exception_callback(bsolver, cb, exceptionCallbackPtr);
  }

  private void clearExceptionCallback() {
    long cb = IxteDexJNI.get_java_native_exception_callback();
    IxteDexJNI.remove_exception_callback_2(bsolver, cb, exceptionCallbackPtr);
    IxteDexJNI.delete_java_native_ref(exceptionCallbackPtr);
    exceptionCallbackPtr = 0;
  }

  private void clearCallbacks() {
    long cb = IxteDexJNI.get_java_native_callback();
    // Callbacks, types and pointers share one index per registration, so position i describes a
    // single callback in all three lists.
    for (int i = 0; i < callbacks.size(); ++i) {
      long callbackPtr = callbackPtrs.get(i);
      LSCallbackType type = callbackTypes.get(i);
      IxteDexJNI.remove_callback_2(bsolver, type.ordinal(), cb, callbackPtr);
      IxteDexJNI.delete_java_native_ref(callbackPtr);
    }
    callbacks.clear();
    callbackTypes.clear();
    callbackPtrs.clear();
  }

  /**
   * Return the state of the object
   * 
   * @return The state of the object
   */
  public LSState getState() {
    checkEnv();
    // The native state code is used as an index into LSState.values(), so the enum order must
    // match the native numbering.
    return LSState.values()[IxteDexJNI.get_state(bsolver)];
  }

  /**
   * Return the IxteDex model.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>LSModel model = ixtedex.getModel();</dd>
   * 
   * @return The model
   */
  public LSModel getModel() {
    checkEnv();
    return new LSModel(this);
  }

  /**
   * Return the parameters of the solver
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>LSParam parameters = ixtedex.getParam();</dd>
   * 
   * @return The parameters
   */
  public LSParam getParam() {
    checkEnv();
    return new LSParam(this);
  }

  /**
   * Start the solving
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.solve();</dd>
   */
  public void solve() {
    checkEnv();
    IxteDexJNI.solve(bsolver);
  }

  /**
   * Interrupt the current solving
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.stop();</dd>
   * 
   */
  public void stop() {
    checkEnv();
    IxteDexJNI.stop(bsolver);
  }

  /**
   * Create a new solving phase
   * 
   * Several phases can be used if you want to test different models or different parameters while
   * solving the model in the same optimization session (hence "warm start").
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>LSPhase phase = ixtedex.createPhase();</dd>
   * 
   * @return The created phase
   */
  public LSPhase createPhase() {
    checkEnv();
    // add_phase returns the new phase's index, which LSPhase wraps in the same way as getPhase.
    return new LSPhase(this, IxteDexJNI.add_phase(bsolver));
  }

  /**
   * Get a solving phase
   * 
   * Several phases can be used if you want to test different models or different parameters while
   * solving the model in the same optimization session (hence "warm start").
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>LSPhase phase = ixtedex.getPhase(phaseIndex);</dd> <dt>
   * <b>Parameters</b>
   * </dt>
   * <dd>phaseIndex: index of the phase</dd>
   * 
   * @param phaseIndex Index of the phase
   * @return The phase
   */
  public LSPhase getPhase(int phaseIndex) {
    checkEnv();
    return new LSPhase(this, phaseIndex);
  }

  /**
   * Return the number of phases at the moment
   * 
   * @return Number of phases
   */
  public int getNbPhases() {
    checkEnv();
    return IxteDexJNI.nb_phases(bsolver);
  }

  /**
   * Get the current solution associated to the model and its phases
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>LSSolution solution = ixtedex.getSolution();</dd>
   * 
   * @return A pointer to the solution
   */
  public LSSolution getSolution() {
    checkEnv();
    return new LSSolution(this);
  }

  /**
   * Get a pointer on all the last solver statistics
   * 
   * @return A pointer to the statistics
   */
  public LSStatistics getStatistics() {
    checkEnv();
    return new LSStatistics(this, -1);
  }

  /**
   * Get a recapitulation string of the solver information
   * 
   * @return A recapitulation string of the solver information
   */
  @Override
  public String toString() {
    checkEnv();
    StringBuilder s = new StringBuilder();
    // The native call appends the text into the builder that is passed in.
    IxteDexJNI.solver_to_string(bsolver, s);
    return s.toString();
  }

  /**
   * Get a string of the solver statistics details
   * 
   * @return A recapitulation string of the solver statistics details
   */
  public String getInfo() {
    checkEnv();
    StringBuilder info = new StringBuilder();
    IxteDexJNI.solver_info(bsolver, info);
    return info.toString();
  }

  /**
   * Serialize the ixtedex environment
   * 
   * A serialized environment contains a serialized model, all phases, parameters and the solution.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.saveEnvironment("filename");</dd> <dt>
   * <b>Parameters</b>
   * </dt>
   * <dd>filename: complete path to the file that will be used for serialization</dd>
   * 
   * @param filename Filename for serialization
   */
  public void saveEnvironment(String filename) {
    checkEnv();
    // The path goes to native code as a StringBuilder. A null filename throws NullPointerException
    // here.
    IxteDexJNI.save_environment(bsolver, new StringBuilder(filename));
  }

  /**
   * Deserialize a ixtedex environment.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.loadEnvironment("filename");</dd> <dt>
   * <b>Parameters</b>
   * </dt>
   * <dd>filename: complete path to the file that will be used for deserialization</dd>
   * 
   * @param filename Filename for serialization
   */
  public void loadEnvironment(String filename) {
    checkEnv();
    IxteDexJNI.load_environment(bsolver, new StringBuilder(filename));
  }

  /**
   * Add a callback to the solver to be called at the various events IxteDex goes through
   * 
   * In case several callbacks are triggered at the same time (on different threads), you will
   * have to insure thread safety.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.addCallback(type, callback);</dd> <dt>
   * <b>Parameters</b>
   * </dt>
   * <dd>type: the type of the event that wakes up the callback</dd>
   * <dd>callback: the callback to call</dd>
   * 
   * @param type Type of event which triggers the call of the callback
   * @param callback Your method of collecting results, called by IxteDex
   */
  public void addCallback(LSCallbackType type, LSCallback callback) {
    checkEnv();
    // The native reference keeps the callback reachable from native code until it is released in
    // removeCallback or delete().
    long javaNativeCallbackPtr = IxteDexJNI.create_java_native_ref(this, callback);
    long cb = IxteDexJNI.get_java_native_callback();
    // The type is passed by ordinal, so LSCallbackType must keep the native order.
    IxteDexJNI.add_callback(bsolver, type.ordinal(), cb, javaNativeCallbackPtr);
    // Tracked so that removeCallback and delete can find and release it
    callbacks.add(callback);
    callbackTypes.add(type);
    callbackPtrs.add(javaNativeCallbackPtr);
  }

  /**
   * Remove a callback
   * 
   * Remove the callback passed as argument.
   * 
   * <dt>
   * <b>API method</b>
   * </dt>
   * <dd>ixtedex.removeCallback(type, callback);</dd> <dt>
   * <b>Parameters</b>
   * </dt>
   * <dd>type: the type of event</dd>
   * <dd>callback: the function which was added as a callback</dd>
   * 
   * @param type Type associated with the callback
   * @param callback Function associated with the callback
   * @return True if the callback was removed
   */
  public boolean removeCallback(LSCallbackType type, LSCallback callback) {
    checkEnv();
    // The three lists stay index-aligned. A match needs the same callback instance (reference
    // identity) and the same type. Only the first entry removed by the native side is dropped.
    for (int i = 0; i < callbacks.size(); ++i) {
      if (callbacks.get(i) != callback || callbackTypes.get(i) != type)
        continue;
      long cb = IxteDexJNI.get_java_native_callback();
      // If the native side refuses the removal, the entry is kept and the search goes on to later
      // entries.
      if (IxteDexJNI.remove_callback_2(bsolver, type.ordinal(), cb, callbackPtrs.get(i))) {
        callbacks.remove(i);
        // The same index is removed from all three lists to keep them aligned. The unboxed pointer
        // is then released.
        IxteDexJNI.delete_java_native_ref(callbackPtrs.remove(i));
        callbackTypes.remove(i);
        return true;
      }
    }
    return false;
  }

  private static class DefLSExceptionCallback implements LSExceptionCallback {
    @Override
    public void callback(LSErrorCode code, String message, String file, String function, int line) {
      // Turns a native error report into an LSException thrown on the calling Java thread.
      throw new LSException(code.ordinal(), file, line, function, message);
    }
  }

  @Override
  public int hashCode() {
    int hash = 3;
    // Folds both 32-bit halves of the 64-bit handle into the hash, the same way Long.hashCode
    // does.
    hash = 89 * hash + (int) (this.bsolver ^ (this.bsolver >>> 32));
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof IxteDex))
      return false;
    // Two wrappers are equal when they hold the same native handle.
    return ((IxteDex) obj).bsolver == this.bsolver;
  }

}
