/* A stand-in for the native engine behind ixtedex (the library localsolvernativejava that ixtedex.IxteDexJNI loads). */
/*
 * Plain C, written from the Java callers in src/main/java/ixtedex. The solver handle is a
 * pointer; expressions, phases and constraints are indices. Every LSOperator is evaluated from
 * the values of the decisions (bool, int, float, list), and solve() runs a simple bounded local
 * search that keeps the best solution (fewest violations first, then the objectives in order).
 * Errors go to the exception callback that IxteDex registers, which throws LSException.
 * It holds no licence and checks no key: the licence path and content are only kept.
 */
#include <jni.h>
#include <float.h>
#include <limits.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SRC "localsolvernativejava.c"
#define VERSION_MAJOR 1
#define VERSION_MINOR 0
#define BUILD_DATE 20250101
#define TICK 1000		/* iterations between two IterationTicked events */
#define NO_LIMIT_SECONDS 10	/* length of a phase that has neither a time nor an iteration limit */
#define BIG 1e9			/* violation of a constraint whose value is undefined */

/* ordinals of the Java enums: LSOperator, LSState, LSErrorCode, LSCallbackType, LSSolutionStatus */
enum { O_BOOL, O_FLOAT, O_CONST, O_SUM, O_SUB, O_PROD, O_MAX, O_MIN, O_EQ, O_NEQ, O_GEQ, O_LEQ, O_GT,
	O_LT, O_IF, O_NOT, O_AND, O_OR, O_XOR, O_ABS, O_DIST, O_DIV, O_MOD, O_ARRAY, O_AT, O_SCALAR,
	O_CEIL, O_FLOOR, O_ROUND, O_SQRT, O_LOG, O_EXP, O_POW, O_COS, O_SIN, O_TAN, O_INT,
	O_PIECEWISE, O_LIST, O_COUNT, O_INDEXOF, O_PARTITION, O_DISJOINT, NB_OP };
enum { ST_MODELING, ST_RUNNING, ST_PAUSED, ST_STOPPED };
enum { E_API, E_FILE };
enum { CB_PHASE_STARTED, CB_PHASE_ENDED, CB_ITERATION_TICKED, NB_CB };
enum { S_INFEASIBLE, S_FEASIBLE };
/* what an expression is, and its type */
enum { K_EXPR, K_CONST, K_DEC };
enum { T_NONE, T_BOOL, T_INT, T_DOUBLE, T_ARRAY, T_LIST };

static const char *OPS[NB_OP] = { "Bool", "Float", "Const", "Sum", "Sub", "Prod", "Max", "Min", "Eq",
	"Neq", "Geq", "Leq", "Gt", "Lt", "If", "Not", "And", "Or", "Xor", "Abs", "Dist", "Div", "Mod",
	"Array", "At", "Scalar", "Ceil", "Floor", "Round", "Sqrt", "Log", "Exp", "Pow", "Cos", "Sin",
	"Tan", "Int", "Piecewise", "List", "Count", "IndexOf", "Partition", "Disjoint" };
/* fewest and most operands of each operator (-1: no most) */
static const signed char ARITY[NB_OP][2] = { {0, 0}, {2, 2}, {0, 0}, {0, -1}, {2, 2}, {0, -1},
	{0, -1}, {0, -1}, {2, -1}, {2, -1}, {2, -1}, {2, -1}, {2, -1}, {2, -1}, {3, 3}, {1, 1},
	{0, -1}, {0, -1}, {0, -1}, {1, 1}, {2, 2}, {2, 2}, {2, 2}, {0, -1}, {2, -1}, {2, 2}, {1, 1},
	{1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {2, 2}, {1, 1}, {1, 1}, {1, 1}, {2, 2}, {3, 3},
	{1, 1}, {1, 1}, {2, 2}, {1, -1}, {1, -1} };
static const char *STATES[] = { "Modeling", "Running", "Paused", "Stopped" };
static const char *TYPES[] = { "untyped", "bool", "int", "double", "array", "list" };

typedef struct {
	long long iv;	/* value of a bool or int expression */
	double dv;	/* value of a double expression; for a bool one, how far it is from true */
	int undef;	/* the value is undefined (division by zero, index out of range...) */
	int nl;		/* length of a list value */
	long long *l;	/* elements of a list value */
} Val;

typedef struct {
	int op, kind, type;
	int *opnd, nopnd;
	char *name;
	int depth, leaf;	/* arrays: nesting depth and type of the leaves */
	int mark;		/* state of the depth-first search that orders the expressions */
	Val v[3];		/* current value, best solution, saved current value */
} Expr;

typedef struct {
	long long iters, accepted, improving, rejected, infeasible;
	double secs;
} Stats;

typedef struct {
	int time_limit, opt_obj, enabled;
	long long iter_limit;
	Stats st;
} Phase;

typedef struct { char *key, *str; int val; } Adv;	/* str is NULL for an int parameter */
typedef struct { int type; jlong fn, ud; } Cb;
typedef struct { jweak ixtedex; jobject target; } Ref;	/* made by create_java_native_ref */
typedef void (*EventFn)(JNIEnv *, int, void *);
typedef void (*ErrorFn)(JNIEnv *, int, const char *, const char *, int, void *);

typedef struct {
	volatile int state, stop;
	int pending_delete;
	/* the environment: model, parameters, phases (what saveEnvironment writes) */
	Expr *e;
	int ne;
	int *cons, ncons;
	int *obj, *dir, nobj;
	long long *ibound;
	double *dbound;
	Phase *ph;
	int nph;
	int seed, threads, annealing, verbosity, tbd;
	char *log_file;
	Adv *adv;
	int nadv;
	/* worked out by prepare() */
	int dirty, vdirty;	/* the structure, the values are out of date */
	int *topo, ntopo, *dec, ndec, *cnt;
	/* solving */
	Cb *cb;
	int ncb;
	jlong err_fn, err_ud;
	Stats st;
	double t0;
	unsigned long long rng;
} Solver;

typedef struct { char *p; int n, cap; } Buf;

/* ---------------------------------------------------------------- helpers */

/* grows an array whose capacity is the next power of two of its length n */
#define GROW(a, n) do { if (((n) & ((n) - 1)) == 0) (a) = realloc((a), sizeof *(a) * ((n) ? 2 * (n) : 1)); } while (0)
#define CHECK(cond, ...) do { if (!(cond)) return __VA_ARGS__; } while (0)
#define API(...) raise_(env, s, E_API, __func__, __LINE__, __VA_ARGS__)
#define GET(...) Solver *s = solver(env, h); CHECK(s, __VA_ARGS__)
#define FN(ret, name, ...) JNIEXPORT ret JNICALL Java_ixtedex_IxteDexJNI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define IV(j) (s->e[j].v[0].iv)

static void bput(Buf *b, const char *fmt, ...)
{
	va_list ap;
	int k;

	va_start(ap, fmt);
	k = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	if (b->n + k + 1 > b->cap) {
		b->cap = 2 * (b->n + k + 1);
		b->p = realloc(b->p, b->cap);
	}
	va_start(ap, fmt);
	vsnprintf(b->p + b->n, k + 1, fmt, ap);
	va_end(ap);
	b->n += k;
}

/* appends a C string to a java.lang.StringBuilder */
static jint put(JNIEnv *env, jobject sb, const char *str)
{
	jclass c = (*env)->GetObjectClass(env, sb);
	jmethodID m = (*env)->GetMethodID(env, c, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
	jstring js = (*env)->NewStringUTF(env, str);
	jobject r = (*env)->CallObjectMethod(env, sb, m, js);

	(*env)->ExceptionCheck(env);
	(*env)->DeleteLocalRef(env, r);
	(*env)->DeleteLocalRef(env, js);
	(*env)->DeleteLocalRef(env, c);
	return (jint)strlen(str);
}

static jint flush(JNIEnv *env, jobject sb, Buf *b)
{
	jint n = put(env, sb, b->p ? b->p : "");

	free(b->p);
	return n;
}

/* reads a java.lang.StringBuilder into a new C string */
static char *get(JNIEnv *env, jobject sb)
{
	jclass c = (*env)->GetObjectClass(env, sb);
	jmethodID m = (*env)->GetMethodID(env, c, "toString", "()Ljava/lang/String;");
	jstring js = (*env)->CallObjectMethod(env, sb, m);
	const char *u = (*env)->ExceptionCheck(env) ? NULL : (*env)->GetStringUTFChars(env, js, NULL);
	char *r = strdup(u ? u : "");

	if (u)
		(*env)->ReleaseStringUTFChars(env, js, u);
	(*env)->DeleteLocalRef(env, js);
	(*env)->DeleteLocalRef(env, c);
	return r;
}

/* the constant of ordinal i of a Java enum */
static jobject enum_at(JNIEnv *env, const char *name, int i)
{
	char sig[64];
	jclass c = (*env)->FindClass(env, name);
	jobjectArray a;
	jobject r;

	snprintf(sig, sizeof sig, "()[L%s;", name);
	a = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "values", sig));
	r = (*env)->ExceptionCheck(env) ? NULL : (*env)->GetObjectArrayElement(env, a, i);
	(*env)->DeleteLocalRef(env, a);
	(*env)->DeleteLocalRef(env, c);
	return r;
}

/* reports an error: through the exception callback, or by throwing LSException when there is none; returns 0 */
static int raise_(JNIEnv *env, Solver *s, int code, const char *func, int line, const char *fmt, ...)
{
	char msg[512];
	va_list ap;
	jclass c;
	jmethodID m;

	if ((*env)->ExceptionCheck(env))
		return 0;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);
	if (s && s->err_fn) {
		((ErrorFn)(intptr_t)s->err_fn)(env, code, msg, func, line, (void *)(intptr_t)s->err_ud);
		return 0;
	}
	c = (*env)->FindClass(env, "ixtedex/LSException");
	m = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;)V");
	(*env)->Throw(env, (*env)->NewObject(env, c, m, code, (*env)->NewStringUTF(env, SRC), line,
		(*env)->NewStringUTF(env, func), (*env)->NewStringUTF(env, msg)));
	return 0;
}

/* the address given by get_java_native_exception_callback: calls LSExceptionCallback.callback */
static void error_tramp(JNIEnv *env, int code, const char *msg, const char *func, int line, void *ud)
{
	Ref *r = ud;
	jclass c = (*env)->GetObjectClass(env, r->target);
	jmethodID m = (*env)->GetMethodID(env, c, "callback",
		"(Lixtedex/LSErrorCode;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V");

	(*env)->CallVoidMethod(env, r->target, m, enum_at(env, "ixtedex/LSErrorCode", code),
		(*env)->NewStringUTF(env, msg), (*env)->NewStringUTF(env, SRC), (*env)->NewStringUTF(env, func), line);
	(*env)->DeleteLocalRef(env, c);
}

/* the address given by get_java_native_callback: calls LSCallback.callback(IxteDex, LSCallbackType) */
static void event_tramp(JNIEnv *env, int type, void *ud)
{
	Ref *r = ud;
	jobject ls = (*env)->NewLocalRef(env, r->ixtedex), t = enum_at(env, "ixtedex/LSCallbackType", type);
	jclass c = (*env)->GetObjectClass(env, r->target);
	jmethodID m = (*env)->GetMethodID(env, c, "callback", "(Lixtedex/IxteDex;Lixtedex/LSCallbackType;)V");

	(*env)->CallVoidMethod(env, r->target, m, ls, t);
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, t);
	(*env)->DeleteLocalRef(env, ls);
}

static Solver *solver(JNIEnv *env, jlong h)
{
	if (!h)
		raise_(env, NULL, E_API, "solver", __LINE__, "Cannot call this method on a deleted environment");
	return (Solver *)(intptr_t)h;
}

static int expr_ok(JNIEnv *env, Solver *s, int i)
{
	return i >= 0 && i < s->ne ? 1 : API("invalid expression index %d", i);
}

static int modeling(JNIEnv *env, Solver *s)
{
	return s->state == ST_MODELING ? 1 : API("the model is closed (state %s): open it first", STATES[s->state]);
}

static int not_running(JNIEnv *env, Solver *s)
{
	return s->state != ST_RUNNING ? 1 : API("the solver is running");
}

static int find(const int *a, int n, int x)
{
	int k;

	for (k = 0; k < n && a[k] != x; k++)
		;
	return k < n ? k : -1;
}

/* the number of decisions (with ops, of operands); with pos >= 0, the index of decision pos */
static int count(Solver *s, int pos, int ops)
{
	int i, n = 0;

	for (i = 0; i < s->ne; i++) {
		if (!ops && s->e[i].kind == K_DEC && n++ == pos)
			return i;
		n += ops ? s->e[i].nopnd : 0;
	}
	return n;
}

static double num(Solver *s, int j)
{
	return s->e[j].type == T_DOUBLE ? s->e[j].v[0].dv : (double)s->e[j].v[0].iv;
}

static double now(void)
{
	struct timespec t;

	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec + t.tv_nsec * 1e-9;
}

static unsigned long long rnd(Solver *s)
{
	s->rng ^= s->rng >> 12;
	s->rng ^= s->rng << 25;
	s->rng ^= s->rng >> 27;
	return s->rng * 2685821657736338717ULL;
}

static double urand(Solver *s)
{
	return (rnd(s) >> 11) * 0x1.0p-53;
}

/* ---------------------------------------------------------------- model */

static int new_expr(Solver *s, int op, int kind, int type)
{
	Expr *x;

	GROW(s->e, s->ne);
	x = &s->e[s->ne];
	memset(x, 0, sizeof *x);
	x->op = op;
	x->kind = kind;
	x->type = type;
	s->dirty = 1;
	return s->ne++;
}

static void add_operand(Solver *s, int i, int j)
{
	Expr *x = &s->e[i];

	GROW(x->opnd, x->nopnd);
	x->opnd[x->nopnd++] = j;
	s->dirty = 1;
}

static void add_objective(Solver *s, int i, int dir, long long ib, double db)
{
	GROW(s->obj, s->nobj);
	GROW(s->dir, s->nobj);
	GROW(s->ibound, s->nobj);
	GROW(s->dbound, s->nobj);
	s->obj[s->nobj] = i;
	s->dir[s->nobj] = dir;
	s->ibound[s->nobj] = ib;
	s->dbound[s->nobj++] = db;
	s->dirty = 1;
}

static Phase *add_phase(Solver *s)
{
	Phase *p;

	GROW(s->ph, s->nph);
	p = &s->ph[s->nph++];
	memset(p, 0, sizeof *p);
	p->opt_obj = -1;
	p->enabled = 1;
	p->iter_limit = LLONG_MAX;
	return p;
}

static Adv *adv(Solver *s, const char *key, int create)
{
	int k;

	for (k = 0; k < s->nadv; k++)
		if (!strcmp(s->adv[k].key, key))
			return &s->adv[k];
	if (!create)
		return NULL;
	GROW(s->adv, s->nadv);
	memset(&s->adv[s->nadv], 0, sizeof *s->adv);
	s->adv[s->nadv].key = strdup(key);
	return &s->adv[s->nadv++];
}

static void init_solver(Solver *s)
{
	memset(s, 0, sizeof *s);
	s->threads = 1;
	s->annealing = 1;
	s->log_file = strdup("");
}

static void free_model(Solver *s)
{
	int i, k;

	for (i = 0; i < s->ne; i++) {
		free(s->e[i].opnd);
		free(s->e[i].name);
		for (k = 0; k < 3; k++)
			free(s->e[i].v[k].l);
	}
	for (k = 0; k < s->nadv; k++) {
		free(s->adv[k].key);
		free(s->adv[k].str);
	}
	free(s->e);
	free(s->cons);
	free(s->obj);
	free(s->dir);
	free(s->ibound);
	free(s->dbound);
	free(s->ph);
	free(s->log_file);
	free(s->adv);
	free(s->topo);
	free(s->dec);
	free(s->cnt);
}

static long long list_size(Solver *s, int j)
{
	return IV(s->e[j].opnd[0]);
}

static int bad(JNIEnv *env, Solver *s, int i, const char *what)
{
	return API("%s expression %d: %s", OPS[s->e[i].op], i, what);
}

/* works out the type of expression i from its operands (already typed), checking them */
static int type_expr(JNIEnv *env, Solver *s, int i)
{
	Expr *x = &s->e[i], *y, *a = x->nopnd ? &s->e[x->opnd[0]] : NULL;
	int n = x->nopnd, op = x->op, k, t, nums = 0, ints = 0, arrs = 0, lists = 0, dbl = 0, allbool = 1;

	if (x->kind == K_CONST)
		return 1;
	if (n < ARITY[op][0] || (ARITY[op][1] >= 0 && n > ARITY[op][1]))
		return bad(env, s, i, "wrong number of operands");
	for (k = 0; k < n; k++) {
		y = &s->e[x->opnd[k]];
		t = y->type == T_ARRAY ? y->leaf : y->type;
		dbl |= t == T_DOUBLE;
		allbool &= t == T_BOOL;
		nums += y->type >= T_BOOL && y->type <= T_DOUBLE;
		ints += y->type == T_BOOL || y->type == T_INT;
		arrs += y->type == T_ARRAY;
		lists += y->type == T_LIST;
	}
	switch (op) {
	case O_BOOL:
		x->type = T_BOOL;
		break;
	case O_INT:
	case O_FLOAT:
	case O_LIST:
		for (k = 0; k < n; k++)
			if (s->e[x->opnd[k]].kind != K_CONST)
				return bad(env, s, i, "the bounds of a decision must be constants");
		if ((op != O_FLOAT && ints < n) || (n == 2 && num(s, x->opnd[0]) > num(s, x->opnd[1])))
			return bad(env, s, i, "wrong bounds");
		if (op == O_LIST && IV(x->opnd[0]) < 0)
			return bad(env, s, i, "negative size");
		x->type = op == O_INT ? T_INT : op == O_FLOAT ? T_DOUBLE : T_LIST;
		break;
	case O_SUM: case O_PROD: case O_MAX: case O_MIN:
	case O_AND: case O_OR: case O_XOR:
		if (nums + arrs < n)
			return bad(env, s, i, "operands must be numbers or arrays");
		x->type = op >= O_AND ? T_BOOL : dbl ? T_DOUBLE : T_INT;
		break;
	case O_ARRAY:
		for (k = 0; k < n; k++)
			if (arrs == n && s->e[x->opnd[k]].depth != a->depth)
				return bad(env, s, i, "sub-arrays of different depths");
		if (nums < n && arrs < n)
			return bad(env, s, i, "operands must be all numbers or all arrays");
		x->type = T_ARRAY;
		x->depth = n && arrs == n ? a->depth + 1 : 1;
		x->leaf = allbool ? T_BOOL : dbl ? T_DOUBLE : T_INT;
		break;
	case O_AT:
		if (a->type == T_LIST && n == 2 && ints == 1)
			x->type = T_INT;
		else if (a->type == T_ARRAY && a->depth == n - 1 && ints == n - 1)
			x->type = a->leaf;
		else
			return bad(env, s, i, "an array with one integer index for each depth, or a list and an index");
		break;
	case O_SCALAR:
	case O_PIECEWISE:
		for (k = 0; k < 2; k++) {
			y = &s->e[x->opnd[k]];
			if (y->type != T_ARRAY || y->depth != 1 || y->nopnd != a->nopnd || (op == O_PIECEWISE && y->nopnd < 2))
				return bad(env, s, i, "two arrays of numbers of the same length");
		}
		if (op == O_PIECEWISE && nums != 1)
			return bad(env, s, i, "the third operand must be a number");
		x->type = op == O_SCALAR && !dbl ? T_INT : T_DOUBLE;
		break;
	case O_COUNT:
	case O_INDEXOF:
		if (a->type != T_LIST || ints != n - 1)
			return bad(env, s, i, "a list (and an integer)");
		x->type = T_INT;
		break;
	case O_PARTITION:
	case O_DISJOINT:
		for (k = 0; k < n; k++)
			if (lists < n || list_size(s, x->opnd[k]) != list_size(s, x->opnd[0]))
				return bad(env, s, i, "lists of the same size");
		x->type = T_BOOL;
		break;
	default:	/* operators on numbers */
		if (nums < n || (op == O_MOD && ints < n))
			return bad(env, s, i, op == O_MOD ? "operands must be integers" : "operands must be numbers");
		if (op >= O_EQ && op <= O_LT)
			x->type = T_BOOL;
		else if (op == O_IF)
			x->type = s->e[x->opnd[1]].type == T_BOOL && s->e[x->opnd[2]].type == T_BOOL ? T_BOOL
				: s->e[x->opnd[1]].type == T_DOUBLE || s->e[x->opnd[2]].type == T_DOUBLE ? T_DOUBLE : T_INT;
		else if (op == O_NOT)
			x->type = T_BOOL;
		else if (op == O_MOD || (op >= O_CEIL && op <= O_ROUND))
			x->type = T_INT;
		else if (op == O_DIV || (op >= O_SQRT && op <= O_TAN))
			x->type = T_DOUBLE;
		else	/* Sub, Abs, Dist */
			x->type = dbl ? T_DOUBLE : T_INT;
	}
	return 1;
}

/* depth-first search: orders the expressions so that operands come first, types them, finds cycles */
static int visit(JNIEnv *env, Solver *s, int i)
{
	int k;

	if (s->e[i].mark == 2)
		return 1;
	if (s->e[i].mark == 1)
		return API("the model has a cycle through expression %d", i);
	s->e[i].mark = 1;
	for (k = 0; k < s->e[i].nopnd; k++)
		if (!visit(env, s, s->e[i].opnd[k]))
			return 0;
	s->e[i].mark = 2;
	s->topo[s->ntopo++] = i;
	return type_expr(env, s, i);
}

/* puts a decision back within its bounds, or to its default value (lower bound, false, empty) */
static void fix_decision(Solver *s, int i, int reset)
{
	Expr *x = &s->e[i];
	Val *v = &x->v[0];
	int k, n = x->op == O_LIST ? (int)list_size(s, i) : 0;

	if (x->op == O_BOOL)
		v->iv = !reset && v->iv != 0;
	else if (x->op == O_INT && (reset || v->iv < IV(x->opnd[0]) || v->iv > IV(x->opnd[1])))
		v->iv = IV(x->opnd[0]);
	else if (x->op == O_FLOAT && (reset || !(v->dv >= num(s, x->opnd[0]) && v->dv <= num(s, x->opnd[1]))))
		v->dv = num(s, x->opnd[0]);
	else if (x->op == O_LIST) {	/* a list value read from a file may not fit */
		for (k = 0; !reset && v->nl <= n && k < v->nl && v->l[k] >= 0 && v->l[k] < n; k++)
			;
		if (k < v->nl)
			v->nl = 0;
	}
}

/* checks the model and works out the types, the evaluation order and the list of decisions */
static int prepare(JNIEnv *env, Solver *s)
{
	int i, k, maxn = 1;

	if (!s->dirty)
		return 1;
	s->topo = realloc(s->topo, sizeof *s->topo * (s->ne + 1));
	s->dec = realloc(s->dec, sizeof *s->dec * (s->ne + 1));
	s->ntopo = s->ndec = 0;
	for (i = 0; i < s->ne; i++)
		s->e[i].mark = 0;
	for (i = 0; i < s->ne; i++)
		CHECK(visit(env, s, i), 0);
	for (k = 0; k < s->ncons; k++)
		if (s->e[s->cons[k]].type != T_BOOL)
			return API("constraint %d (expression %d) is not boolean", k, s->cons[k]);
	for (k = 0; k < s->nobj; k++)
		if (s->e[s->obj[k]].type < T_BOOL || s->e[s->obj[k]].type > T_DOUBLE)
			return API("objective %d (expression %d) is not a number", k, s->obj[k]);
	for (i = 0; i < s->ne; i++) {
		Expr *x = &s->e[i];

		if (x->kind != K_DEC)
			continue;
		s->dec[s->ndec++] = i;
		if (x->op == O_LIST) {
			int n = (int)list_size(s, i);

			for (k = 0; k < 3; k++)
				x->v[k].l = realloc(x->v[k].l, sizeof *x->v[k].l * (n + 1));
			maxn = n > maxn ? n : maxn;
		}
		fix_decision(s, i, 0);
	}
	s->cnt = realloc(s->cnt, sizeof *s->cnt * maxn);
	s->dirty = 0;
	s->vdirty = 1;
	return 1;
}

/* ---------------------------------------------------------------- evaluation */

typedef struct { long long i; double d; int n, undef, op; } Acc;

/* folds one operand of Sum, Prod, Max, Min, And, Or, Xor into a; arrays are folded element by element */
static void acc(Solver *s, Acc *a, int j)
{
	Expr *y = &s->e[j];
	long long vi = y->v[0].iv;
	double vd;
	int k;

	if (y->type == T_ARRAY) {
		for (k = 0; k < y->nopnd; k++)
			acc(s, a, y->opnd[k]);
		return;
	}
	if (y->v[0].undef) {
		a->undef = 1;
		return;
	}
	vd = num(s, j);
	if (a->n++ == 0 && (a->op == O_MAX || a->op == O_MIN)) {
		a->i = vi;
		a->d = vd;
		return;
	}
	switch (a->op) {
	case O_SUM: a->i += vi; a->d += vd; break;
	case O_PROD: a->i *= vi; a->d *= vd; break;
	case O_MAX: a->i = vi > a->i ? vi : a->i; a->d = fmax(vd, a->d); break;
	case O_MIN: a->i = vi < a->i ? vi : a->i; a->d = fmin(vd, a->d); break;
	case O_AND: a->i = a->i && vd != 0; break;
	case O_OR: a->i = a->i || vd != 0; break;
	case O_XOR: a->i ^= vd != 0; break;
	}
}

/* sets the value of x: d if x is a double, i otherwise */
static void set(Expr *x, double d, long long i)
{
	if (x->type != T_DOUBLE)
		x->v[0].iv = i;
	else if (isfinite(d))
		x->v[0].dv = d;
	else
		x->v[0].undef = 1;
}

static void set_int(Expr *x, double d)
{
	if (fabs(d) < 9e18)
		x->v[0].iv = (long long)d;
	else
		x->v[0].undef = 1;
}

/* computes the value of expression i from its operands */
static void eval_expr(Solver *s, int i)
{
	Expr *x = &s->e[i], *y, *z;
	Val *r = &x->v[0];
	int n = x->nopnd, *o = x->opnd, op = x->op, k, j, c, ok;
	long long ia = 0, ib = 0;
	double a = 0, b = 0, d;
	Acc ac;

	if (x->kind != K_EXPR || op == O_ARRAY)
		return;
	r->undef = 0;
	r->dv = 0;
	for (k = 0; k < n; k++)
		if (s->e[o[k]].type != T_ARRAY && s->e[o[k]].v[0].undef && op != O_IF) {
			r->undef = 1;
			return;
		}
	if (n > 0) {
		a = num(s, o[0]);
		ia = IV(o[0]);
	}
	if (n > 1) {
		b = num(s, o[1]);
		ib = IV(o[1]);
	}
	switch (op) {
	case O_SUM: case O_PROD: case O_MAX: case O_MIN:
	case O_AND: case O_OR: case O_XOR:
		memset(&ac, 0, sizeof ac);
		ac.op = op;
		ac.i = ac.d = op == O_PROD || op == O_AND;
		for (k = 0; k < n; k++)
			acc(s, &ac, o[k]);
		if (ac.undef || (ac.n == 0 && (op == O_MAX || op == O_MIN)))
			r->undef = 1;
		else
			set(x, ac.d, ac.i);
		break;
	case O_SUB: set(x, a - b, ia - ib); break;
	case O_DIST: set(x, fabs(a - b), llabs(ia - ib)); break;
	case O_ABS: set(x, fabs(a), llabs(ia)); break;
	case O_NOT: r->iv = a == 0; break;
	case O_DIV:
		if (b == 0)
			r->undef = 1;
		else
			set(x, a / b, 0);
		break;
	case O_MOD:
		if (ib == 0)
			r->undef = 1;
		else
			r->iv = ia % ib;
		break;
	case O_EQ: case O_NEQ: case O_GEQ: case O_LEQ: case O_GT: case O_LT:
		r->iv = 1;
		for (k = 1; k < n; k++) {
			y = &s->e[o[k - 1]];
			z = &s->e[o[k]];
			a = num(s, o[k - 1]);
			b = num(s, o[k]);
			if (y->type != T_DOUBLE && z->type != T_DOUBLE)
				c = (y->v[0].iv > z->v[0].iv) - (y->v[0].iv < z->v[0].iv);
			else
				c = (a > b) - (a < b);
			ok = op == O_EQ ? c == 0 : op == O_NEQ ? c != 0 : op == O_GEQ ? c >= 0
				: op == O_LEQ ? c <= 0 : op == O_GT ? c > 0 : c < 0;
			if (!ok) {
				r->iv = 0;
				r->dv += fabs(a - b);
			}
		}
		break;
	case O_IF:
		j = o[num(s, o[0]) != 0 ? 1 : 2];
		if (s->e[o[0]].v[0].undef || s->e[j].v[0].undef)
			r->undef = 1;
		else
			set(x, num(s, j), IV(j));
		break;
	case O_AT:
		y = &s->e[o[0]];
		if (y->type == T_LIST) {
			if (ib < 0 || ib >= y->v[0].nl)
				r->undef = 1;
			else
				r->iv = y->v[0].l[ib];
			break;
		}
		for (j = o[0], k = 1; k < n; k++) {
			long long idx = IV(o[k]);

			if (idx < 0 || idx >= s->e[j].nopnd) {
				r->undef = 1;
				return;
			}
			j = s->e[j].opnd[idx];
		}
		if (s->e[j].v[0].undef)
			r->undef = 1;
		else
			set(x, num(s, j), IV(j));
		break;
	case O_SCALAR:
		y = &s->e[o[0]];
		z = &s->e[o[1]];
		for (d = 0, ia = 0, k = 0; k < y->nopnd; k++) {
			r->undef |= s->e[y->opnd[k]].v[0].undef || s->e[z->opnd[k]].v[0].undef;
			d += num(s, y->opnd[k]) * num(s, z->opnd[k]);
			ia += IV(y->opnd[k]) * IV(z->opnd[k]);
		}
		set(x, d, ia);
		break;
	case O_CEIL: set_int(x, ceil(a)); break;
	case O_FLOOR: set_int(x, floor(a)); break;
	case O_ROUND: set_int(x, round(a)); break;
	case O_SQRT: set(x, sqrt(a), 0); break;
	case O_LOG: set(x, log(a), 0); break;
	case O_EXP: set(x, exp(a), 0); break;
	case O_POW: set(x, pow(a, b), 0); break;
	case O_COS: set(x, cos(a), 0); break;
	case O_SIN: set(x, sin(a), 0); break;
	case O_TAN: set(x, tan(a), 0); break;
	case O_PIECEWISE:	/* Piecewise(xs, ys, z): linear interpolation of the points (xs[k], ys[k]) at z */
		y = &s->e[o[0]];
		z = &s->e[o[1]];
		d = NAN;
		b = num(s, o[2]);
		for (k = 1; k < y->nopnd; k++) {
			double x0 = num(s, y->opnd[k - 1]), x1 = num(s, y->opnd[k]);
			double y0 = num(s, z->opnd[k - 1]), y1 = num(s, z->opnd[k]);

			if (b >= x0 && b <= x1) {
				d = x1 > x0 ? y0 + (y1 - y0) * (b - x0) / (x1 - x0) : y0;
				break;
			}
		}
		set(x, d, 0);
		break;
	case O_COUNT:
		r->iv = s->e[o[0]].v[0].nl;
		break;
	case O_INDEXOF:
		y = &s->e[o[0]];
		for (r->iv = -1, k = 0; k < y->v[0].nl && r->iv < 0; k++)
			if (y->v[0].l[k] == ib)
				r->iv = k;
		break;
	case O_PARTITION:
	case O_DISJOINT:	/* value: every element in exactly (at most) one list; dv counts the faults */
		c = (int)list_size(s, o[0]);
		memset(s->cnt, 0, sizeof *s->cnt * c);
		for (k = 0; k < n; k++)
			for (j = 0; j < s->e[o[k]].v[0].nl; j++)
				s->cnt[s->e[o[k]].v[0].l[j]]++;
		for (k = 0; k < c; k++)
			r->dv += op == O_PARTITION ? abs(s->cnt[k] - 1) : s->cnt[k] > 1 ? s->cnt[k] - 1 : 0;
		r->iv = r->dv == 0;
		break;
	}
}

static void eval_all(Solver *s)
{
	int k;

	for (k = 0; k < s->ntopo; k++)
		eval_expr(s, s->topo[k]);
	s->vdirty = 0;
}

/* makes types and values up to date */
static int refresh(JNIEnv *env, Solver *s)
{
	CHECK(prepare(env, s), 0);
	if (s->vdirty)
		eval_all(s);
	return 1;
}

/* sum of the violations of the constraints: 0 when all are satisfied, graded by how far they are */
static double violation(Solver *s)
{
	double v = 0;
	int k;

	for (k = 0; k < s->ncons; k++) {
		Val *r = &s->e[s->cons[k]].v[0];

		v += r->undef ? BIG : r->iv ? 0 : 1 + r->dv;
	}
	return v;
}

/* sc[0]: violation; sc[1 + k]: objective k, to be minimised */
static void score(Solver *s, double *sc)
{
	int k;

	sc[0] = violation(s);
	for (k = 0; k < s->nobj; k++) {
		int j = s->obj[k];

		sc[k + 1] = s->e[j].v[0].undef ? HUGE_VAL : s->dir[k] ? -num(s, j) : num(s, j);
	}
}

static int cmp(const double *a, const double *b, int m)
{
	int k;

	for (k = 0; k < m; k++)
		if (a[k] != b[k])
			return a[k] < b[k] ? -1 : 1;
	return 0;
}

static int status(Solver *s)
{
	int k;

	for (k = 0; k < s->nobj; k++)
		if (s->e[s->obj[k]].v[0].undef)
			return S_INFEASIBLE;
	return violation(s) == 0 ? S_FEASIBLE : S_INFEASIBLE;
}

/* ---------------------------------------------------------------- search */

/* copies the values of the decisions from one slot (current, best, saved) to another */
static void copy_vals(Solver *s, int from, int to)
{
	int k;

	for (k = 0; k < s->ndec; k++) {
		Expr *x = &s->e[s->dec[k]];
		Val *a = &x->v[from], *b = &x->v[to];

		b->iv = a->iv;
		b->dv = a->dv;
		b->nl = a->nl;
		if (a->nl)
			memcpy(b->l, a->l, sizeof *a->l * a->nl);
	}
	if (to == 0)
		s->vdirty = 1;
}

/* a random change of decision j within its bounds */
static void mutate(Solver *s, int j)
{
	Expr *x = &s->e[j];
	Val *v = &x->v[0];
	double u = urand(s), lo, hi;
	long long a, b, e;
	int n, p, q;

	switch (x->op) {
	case O_BOOL:
		v->iv = !v->iv;
		break;
	case O_INT:
		a = IV(x->opnd[0]);
		b = IV(x->opnd[1]);
		if (a == b)
			break;
		if (u < 0.5)
			v->iv += v->iv == b || (v->iv > a && (rnd(s) & 1)) ? -1 : 1;
		else if ((unsigned long long)b - a == ULLONG_MAX)
			v->iv = (long long)rnd(s);
		else
			v->iv = (long long)((unsigned long long)a + rnd(s) % ((unsigned long long)b - a + 1));
		break;
	case O_FLOAT:
		lo = num(s, x->opnd[0]);
		hi = num(s, x->opnd[1]);
		if (u < 0.5 && isfinite(hi - lo))
			v->dv = lo + urand(s) * (hi - lo);
		else
			v->dv = fmin(hi, fmax(lo, v->dv + (isfinite(hi - lo) ? 0.1 * (hi - lo) : 1) * (2 * urand(s) - 1)));
		break;
	case O_LIST:	/* swap two elements, move one, or add or remove a value */
		n = (int)list_size(s, j);
		p = v->nl ? (int)(rnd(s) % v->nl) : 0;
		q = v->nl ? (int)(rnd(s) % v->nl) : 0;
		if (n == 0)
			break;
		if (v->nl >= 2 && u < 0.3) {
			e = v->l[p];
			v->l[p] = v->l[q];
			v->l[q] = e;
		} else if (v->nl >= 2 && u < 0.6) {
			e = v->l[p];
			memmove(v->l + p, v->l + p + 1, sizeof *v->l * (v->nl - p - 1));
			memmove(v->l + q + 1, v->l + q, sizeof *v->l * (v->nl - q - 1));
			v->l[q] = e;
		} else {
			e = (long long)(rnd(s) % n);
			for (p = 0; p < v->nl && v->l[p] != e; p++)
				;
			if (p < v->nl) {
				memmove(v->l + p, v->l + p + 1, sizeof *v->l * (v->nl - p - 1));
				v->nl--;
			} else {
				q = (int)(rnd(s) % (v->nl + 1));
				memmove(v->l + q + 1, v->l + q, sizeof *v->l * (v->nl - q));
				v->l[q] = e;
				v->nl++;
			}
		}
		break;
	}
}

/* calls the callbacks of an event, with the best solution in place and the state Paused;
   returns 0 when the solve must end (stop, delete or a Java exception) */
static int fire(JNIEnv *env, Solver *s, int type)
{
	int k;

	s->st.secs = now() - s->t0;
	if (s->ncb) {
		copy_vals(s, 0, 2);
		copy_vals(s, 1, 0);
		eval_all(s);
		s->state = ST_PAUSED;
		for (k = 0; k < s->ncb && !s->pending_delete && !(*env)->ExceptionCheck(env); k++)
			if (s->cb[k].type == type)
				((EventFn)(intptr_t)s->cb[k].fn)(env, type, (void *)(intptr_t)s->cb[k].ud);
		s->state = ST_RUNNING;
		copy_vals(s, 2, 0);
		eval_all(s);
	}
	return !s->stop && !s->pending_delete && !(*env)->ExceptionCheck(env);
}

/* one phase of local search from the best solution; sc holds the current, new and best scores;
   returns 0 when the solve must end */
static int run_phase(JNIEnv *env, Solver *s, int ip, double *sc)
{
	Phase def = { 0, -1, 1, LLONG_MAX, {0} }, *p = ip < s->nph ? &s->ph[ip] : &def;
	int m = 1 + (p->opt_obj < 0 || p->opt_obj >= s->nobj ? s->nobj : p->opt_obj + 1), c, k;
	double *cur = sc, *nw = sc + s->nobj + 1, *best = sc + 2 * (s->nobj + 1), t0 = now(), el, t;
	long long it;
	Stats *ps = &p->st, *g = &s->st;

	if (!p->enabled)
		return 1;
	if (!fire(env, s, CB_PHASE_STARTED))
		return 0;
	copy_vals(s, 1, 0);
	eval_all(s);
	score(s, cur);
	memcpy(best, cur, sizeof *cur * m);
	for (it = 0;; it++) {
		el = now() - t0;
		ps->secs = el;
		if (s->stop || it >= p->iter_limit || (p->time_limit > 0 && el >= p->time_limit)
				|| (p->time_limit <= 0 && p->iter_limit == LLONG_MAX && el >= NO_LIMIT_SECONDS)
				|| s->ndec == 0 || (s->nobj == 0 && cur[0] == 0))
			break;
		if (it > 0 && it % TICK == 0 && !fire(env, s, CB_ITERATION_TICKED))
			return 0;
		copy_vals(s, 0, 2);
		mutate(s, s->dec[rnd(s) % s->ndec]);
		if (urand(s) < 0.5)
			mutate(s, s->dec[rnd(s) % s->ndec]);
		eval_all(s);
		score(s, nw);
		ps->iters++, g->iters++;
		if (nw[0] > 0)
			ps->infeasible++, g->infeasible++;
		c = cmp(nw, cur, m);
		if (c > 0 && s->annealing > 0) {	/* simulated annealing on the first worse component */
			for (k = 0; nw[k] == cur[k]; k++)
				;
			t = 0.01 * s->annealing * (1 + fabs(cur[k])) / (1 + it / 1000.0);
			c = urand(s) < exp(-(nw[k] - cur[k]) / t) ? 0 : 1;
		}
		if (c > 0) {
			ps->rejected++, g->rejected++;
			copy_vals(s, 2, 0);
			eval_all(s);
			continue;
		}
		ps->accepted++, g->accepted++;
		if (cmp(nw, cur, m) < 0)
			ps->improving++, g->improving++;
		memcpy(cur, nw, sizeof *cur * m);
		if (cmp(cur, best, m) < 0) {
			memcpy(best, cur, sizeof *cur * m);
			copy_vals(s, 0, 1);
		}
	}
	return fire(env, s, CB_PHASE_ENDED);
}

/* ---------------------------------------------------------------- text */

static void expr_text(Buf *b, Solver *s, int i)
{
	Expr *x = &s->e[i];
	int k;

	if (x->name)
		bput(b, "%s <- ", x->name);
	if (x->kind == K_CONST) {
		if (x->type == T_DOUBLE)
			bput(b, "%.17g", x->v[0].dv);
		else
			bput(b, "%lld", x->v[0].iv);
		return;
	}
	bput(b, "%s(", OPS[x->op]);
	for (k = 0; k < x->nopnd; k++) {
		Expr *y = &s->e[x->opnd[k]];

		bput(b, k ? ", " : "");
		if (y->name)
			bput(b, "%s", y->name);
		else if (y->kind == K_CONST && y->type == T_DOUBLE)
			bput(b, "%.17g", y->v[0].dv);
		else if (y->kind == K_CONST)
			bput(b, "%lld", y->v[0].iv);
		else
			bput(b, "#%d", x->opnd[k]);
	}
	bput(b, ")");
}

static void stats_text(Buf *b, Stats *t, int detailed)
{
	double n = t->iters ? (double)t->iters : 1;

	bput(b, "%d s, %lld iterations, %lld moves", (int)t->secs, t->iters, t->iters);
	if (detailed)
		bput(b, ": %lld accepted (%.1f%%), %lld improving (%.1f%%), %lld rejected (%.1f%%), %lld infeasible (%.1f%%)",
			t->accepted, 100 * t->accepted / n, t->improving, 100 * t->improving / n,
			t->rejected, 100 * t->rejected / n, t->infeasible, 100 * t->infeasible / n);
}

/* ---------------------------------------------------------------- save and load */

static void wstr(FILE *f, const char *str)
{
	fprintf(f, " %zu:%s", str ? strlen(str) : 0, str ? str : "");
}

/* reads a string written by wstr; an empty one reads as NULL when empty_null */
static int rstr(FILE *f, char **str, int empty_null)
{
	int n;

	CHECK(fscanf(f, " %d:", &n) == 1 && n >= 0, 0);
	*str = calloc(n + 1, 1);
	if (fread(*str, 1, n, f) != (size_t)n || (n == 0 && empty_null)) {
		free(*str);
		*str = NULL;
		return n == 0;
	}
	return 1;
}

static void save(Solver *s, FILE *f)
{
	int i, k;

	fprintf(f, "ixtedex-environment 1\nparams %d %d %d %d %d %d", s->seed, s->threads, s->annealing,
		s->verbosity, s->tbd, s->state != ST_MODELING);
	wstr(f, s->log_file);
	fprintf(f, "\nadvanced %d\n", s->nadv);
	for (k = 0; k < s->nadv; k++) {
		fprintf(f, "%d %d", s->adv[k].str != NULL, s->adv[k].val);
		wstr(f, s->adv[k].key);
		wstr(f, s->adv[k].str);
		fprintf(f, "\n");
	}
	fprintf(f, "expressions %d\n", s->ne);
	for (i = 0; i < s->ne; i++) {
		Expr *x = &s->e[i];

		fprintf(f, "%d %d %lld %a %d", x->op, x->kind, x->v[0].iv, x->v[0].dv, x->nopnd);
		for (k = 0; k < x->nopnd; k++)
			fprintf(f, " %d", x->opnd[k]);
		fprintf(f, " %d", x->op == O_LIST ? x->v[0].nl : 0);
		for (k = 0; x->op == O_LIST && k < x->v[0].nl; k++)
			fprintf(f, " %lld", x->v[0].l[k]);
		wstr(f, x->name);
		fprintf(f, "\n");
	}
	fprintf(f, "constraints %d", s->ncons);
	for (k = 0; k < s->ncons; k++)
		fprintf(f, " %d", s->cons[k]);
	fprintf(f, "\nobjectives %d\n", s->nobj);
	for (k = 0; k < s->nobj; k++)
		fprintf(f, "%d %d %lld %a\n", s->obj[k], s->dir[k], s->ibound[k], s->dbound[k]);
	fprintf(f, "phases %d\n", s->nph);
	for (k = 0; k < s->nph; k++)
		fprintf(f, "%d %lld %d %d\n", s->ph[k].time_limit, s->ph[k].iter_limit, s->ph[k].opt_obj, s->ph[k].enabled);
}

/* reads what save() wrote into the empty solver s; *closed tells whether the model was closed */
static int load(Solver *s, FILE *f, int *closed)
{
	int i, k, n, m, a, b;
	long long v;
	double d;
	char *str;
	Adv *p;

	CHECK(fscanf(f, "ixtedex-environment 1 params %d %d %d %d %d %d", &s->seed, &s->threads, &s->annealing,
		&s->verbosity, &s->tbd, closed) == 6, 0);
	free(s->log_file);
	CHECK(rstr(f, &s->log_file, 0) && fscanf(f, " advanced %d", &n) == 1, 0);
	for (k = 0; k < n; k++) {
		CHECK(fscanf(f, "%d %d", &a, &b) == 2 && rstr(f, &str, 0), 0);
		p = adv(s, str, 1);
		free(str);
		p->val = b;
		CHECK(rstr(f, &p->str, 0), 0);
		if (!a) {
			free(p->str);
			p->str = NULL;
		}
	}
	CHECK(fscanf(f, " expressions %d", &n) == 1 && n >= 0, 0);
	for (i = 0; i < n; i++) {
		CHECK(fscanf(f, "%d %d %lld %la %d", &a, &b, &v, &d, &m) == 5 && a >= 0 && a < NB_OP && b >= K_EXPR && b <= K_DEC, 0);
		new_expr(s, a, b, b == K_CONST ? (a == O_FLOAT ? T_DOUBLE : T_INT) : T_NONE);
		s->e[i].v[0].iv = v;
		s->e[i].v[0].dv = d;
		for (k = 0; k < m; k++) {
			CHECK(fscanf(f, "%d", &a) == 1 && a >= 0 && a < n, 0);
			add_operand(s, i, a);
		}
		CHECK(fscanf(f, "%d", &m) == 1 && m >= 0, 0);
		s->e[i].v[0].l = malloc(sizeof(long long) * (m + 1));
		for (k = 0; k < m; k++)
			CHECK(fscanf(f, "%lld", &s->e[i].v[0].l[k]) == 1, 0);
		s->e[i].v[0].nl = m;
		CHECK(rstr(f, &s->e[i].name, 1), 0);
	}
	CHECK(fscanf(f, " constraints %d", &m) == 1, 0);
	for (k = 0; k < m; k++) {
		CHECK(fscanf(f, "%d", &a) == 1 && a >= 0 && a < n, 0);
		GROW(s->cons, s->ncons);
		s->cons[s->ncons++] = a;
	}
	CHECK(fscanf(f, " objectives %d", &m) == 1, 0);
	for (k = 0; k < m; k++) {
		CHECK(fscanf(f, "%d %d %lld %la", &a, &b, &v, &d) == 4 && a >= 0 && a < n, 0);
		add_objective(s, a, b != 0, v, d);
	}
	CHECK(fscanf(f, " phases %d", &m) == 1, 0);
	for (k = 0; k < m; k++) {
		Phase *ph = add_phase(s);

		CHECK(fscanf(f, "%d %lld %d %d", &ph->time_limit, &ph->iter_limit, &ph->opt_obj, &ph->enabled) == 4, 0);
	}
	return 1;
}

/* ---------------------------------------------------------------- natives */

/* a native whose body is one expression on the solver s (v: its default when s is deleted) */
#define GETTER(type, name, v, expr) FN(type, name, jlong h) { GET(v); return (expr); }
#define GETTER_I(type, name, v, expr) FN(type, name, jlong h, jint i) { GET(v); return (expr); }

FN(jlong, create_1java_1native_1ref, jobject ixtedex, jobject target)
{
	Ref *r = malloc(sizeof *r);

	r->ixtedex = (*env)->NewWeakGlobalRef(env, ixtedex);
	r->target = (*env)->NewGlobalRef(env, target);
	return (jlong)(intptr_t)r;
}

FN(void, delete_1java_1native_1ref, jlong ref)
{
	Ref *r = (Ref *)(intptr_t)ref;

	if (r) {
		(*env)->DeleteWeakGlobalRef(env, r->ixtedex);
		(*env)->DeleteGlobalRef(env, r->target);
		free(r);
	}
}

FN(jlong, get_1java_1native_1callback) { return (jlong)(intptr_t)&event_tramp; }
FN(jlong, get_1java_1native_1exception_1callback) { return (jlong)(intptr_t)&error_tramp; }

/* the exception callback (fn, ud) is registered at once; add_exception_callback then sets the same pair again */
FN(jlong, create_1solver_1fail_1safe, jlong fn, jlong ud)
{
	Solver *s = malloc(sizeof *s);

	init_solver(s);
	s->err_fn = fn;
	s->err_ud = ud;
	return (jlong)(intptr_t)s;
}

static void free_solver(Solver *s)
{
	free_model(s);
	free(s->cb);
	free(s);
}

FN(void, delete_1solver, jlong h)
{
	GET();
	if (s->state == ST_RUNNING || s->state == ST_PAUSED)	/* solve() frees it when it returns */
		s->pending_delete = s->stop = 1;
	else
		free_solver(s);
}

FN(void, add_1exception_1callback, jlong h, jlong fn, jlong ud)
{
	GET();
	s->err_fn = fn;
	s->err_ud = ud;
}

FN(jboolean, remove_1exception_1callback_12, jlong h, jlong fn, jlong ud)
{
	GET(JNI_FALSE);
	CHECK(s->err_fn == fn && s->err_ud == ud, JNI_FALSE);
	s->err_fn = s->err_ud = 0;
	return JNI_TRUE;
}

FN(void, add_1callback, jlong h, jint type, jlong fn, jlong ud)
{
	GET();
	CHECK((type >= 0 && type < NB_CB) || API("invalid callback type %d", type));
	GROW(s->cb, s->ncb);
	s->cb[s->ncb].type = type;
	s->cb[s->ncb].fn = fn;
	s->cb[s->ncb++].ud = ud;
}

FN(jboolean, remove_1callback_12, jlong h, jint type, jlong fn, jlong ud)
{
	int k;

	GET(JNI_FALSE);
	for (k = 0; k < s->ncb; k++)
		if (s->cb[k].type == type && s->cb[k].fn == fn && s->cb[k].ud == ud) {
			memmove(s->cb + k, s->cb + k + 1, sizeof *s->cb * (--s->ncb - k));
			return JNI_TRUE;
		}
	return JNI_FALSE;
}

GETTER(jint, get_1state, 0, s->state)
GETTER(jboolean, is_1closed, JNI_FALSE, s->state != ST_MODELING)
GETTER(jboolean, check_1not_1running, JNI_FALSE, not_running(env, s))
GETTER(jboolean, check_1paused_1or_1stopped, JNI_FALSE, s->state == ST_PAUSED || s->state == ST_STOPPED
	|| API("the model must be closed and the solver not running (state %s)", STATES[s->state]))

static int close_model(JNIEnv *env, Solver *s)
{
	CHECK(modeling(env, s) && refresh(env, s), 0);
	s->state = ST_STOPPED;
	return 1;
}

FN(void, close, jlong h) { GET(); close_model(env, s); }

FN(void, open, jlong h)
{
	GET();
	CHECK(s->state == ST_STOPPED || API("the model can be opened only when it is closed and not solving"));
	s->state = ST_MODELING;
}

FN(void, solve, jlong h)
{
	double *sc;
	int k;

	GET();
	CHECK(not_running(env, s) && (s->state != ST_PAUSED || API("the solver is already solving")));
	CHECK((s->state == ST_STOPPED || close_model(env, s)) && refresh(env, s));
	s->state = ST_RUNNING;
	s->stop = 0;
	s->t0 = now();
	s->rng = s->seed ? (unsigned long long)s->seed * 0x9E3779B97F4A7C15ULL : (unsigned long long)time(NULL) ^ (uintptr_t)s;
	s->rng |= 1;
	memset(&s->st, 0, sizeof s->st);
	for (k = 0; k < s->nph; k++)
		memset(&s->ph[k].st, 0, sizeof s->ph[k].st);
	sc = malloc(sizeof *sc * 3 * (s->nobj + 1));
	copy_vals(s, 0, 1);
	for (k = 0; k < (s->nph ? s->nph : 1) && run_phase(env, s, k, sc); k++)
		;
	free(sc);
	s->st.secs = now() - s->t0;
	copy_vals(s, 1, 0);
	eval_all(s);
	s->state = ST_STOPPED;
	if (s->pending_delete)
		free_solver(s);
}

FN(void, stop, jlong h) { GET(); s->stop = 1; }

FN(void, save_1environment, jlong h, jobject name)
{
	char *fname;
	FILE *f;

	GET();
	CHECK(not_running(env, s));
	fname = get(env, name);
	if ((f = fopen(fname, "w")))
		save(s, f);
	if (!f || fclose(f))
		raise_(env, s, E_FILE, __func__, __LINE__, "cannot write the environment to %s", fname);
	free(fname);
}

/* reads the file into a new solver, which takes the place of s only when the whole file was read */
FN(void, load_1environment, jlong h, jobject name)
{
	char *fname;
	FILE *f;
	Solver *n;
	int ok = 0, closed = 0;

	GET();
	CHECK(s->state == ST_MODELING || s->state == ST_STOPPED || API("the solver is solving"));
	fname = get(env, name);
	n = malloc(sizeof *n);
	init_solver(n);
	n->err_fn = s->err_fn;
	n->err_ud = s->err_ud;
	if ((f = fopen(fname, "r"))) {
		ok = load(n, f, &closed);
		fclose(f);
	}
	if (!ok)
		raise_(env, s, E_FILE, __func__, __LINE__, "cannot read an environment from %s", fname);
	free(fname);
	if (!ok || (closed && !prepare(env, n))) {
		free_solver(n);
		return;
	}
	n->state = closed ? ST_STOPPED : ST_MODELING;
	n->cb = s->cb;
	n->ncb = s->ncb;
	free_model(s);
	*s = *n;
	free(n);
}

GETTER(jint, add_1phase, -1, s->state == ST_STOPPED ? (add_phase(s), s->nph - 1)
	: API("phases can be added only when the model is closed and not solving") - 1)
GETTER(jint, nb_1phases, 0, s->nph)

FN(jint, solver_1to_1string, jlong h, jobject out)
{
	Buf b = {0};

	GET(0);
	bput(&b, "IxteDex stand-in (%s): %d expressions, %d constraints, %d objectives, %d phases",
		STATES[s->state], s->ne, s->ncons, s->nobj, s->nph);
	return flush(env, out, &b);
}

FN(jint, solver_1info, jlong h, jobject out)
{
	Buf b = {0};

	GET(0);
	bput(&b, "state %s, last solve: ", STATES[s->state]);
	stats_text(&b, &s->st, 1);
	return flush(env, out, &b);
}

/* ---------------------------------------------------------------- natives: parameters */

#define PARAM(name, field) \
	FN(void, set_1##name, jlong h, jint v) { GET(); s->field = v; } \
	GETTER(jint, get_1##name, 0, s->field)
PARAM(seed, seed)
PARAM(nb_1threads, threads)
PARAM(annealing_1level, annealing)
PARAM(verbosity, verbosity)
PARAM(time_1between_1displays, tbd)

FN(void, set_1log_1file, jlong h, jobject name)
{
	GET();
	free(s->log_file);
	s->log_file = get(env, name);
}

FN(jint, get_1log_1file, jlong h, jobject out) { GET(0); return put(env, out, s->log_file); }

/* the advanced parameter of that key, made when create is set */
static Adv *adv_sb(JNIEnv *env, Solver *s, jobject key, int create)
{
	char *k = get(env, key);
	Adv *p = adv(s, k, create);

	free(k);
	return p;
}

FN(void, set_1advanced_1param, jlong h, jobject key, jint value)
{
	Adv *p;

	GET();
	p = adv_sb(env, s, key, 1);
	free(p->str);
	p->str = NULL;
	p->val = value;
}

/* the caller's third argument is the default value */
FN(jint, get_1advanced_1param, jlong h, jobject key, jint def)
{
	Adv *p;

	GET(0);
	p = adv_sb(env, s, key, 0);
	return p && !p->str ? p->val : def;
}

FN(void, set_1advanced_1str_1param, jlong h, jobject key, jobject value)
{
	Adv *p;

	GET();
	p = adv_sb(env, s, key, 1);
	free(p->str);
	p->str = get(env, value);
}

/* the caller passes (key, default, result) */
FN(jint, get_1advanced_1str_1param, jlong h, jobject key, jobject def, jobject out)
{
	Adv *p;
	char *d;
	jint n;

	GET(0);
	p = adv_sb(env, s, key, 0);
	d = get(env, def);
	n = put(env, out, p && p->str ? p->str : d);
	free(d);
	return n;
}

static int obj_ok(JNIEnv *env, Solver *s, int i)
{
	return i >= 0 && i < s->nobj ? 1 : API("invalid objective index %d", i);
}

FN(void, set_1int_1objective_1bound, jlong h, jint i, jlong v)
{
	GET();
	if (obj_ok(env, s, i))
		s->ibound[i] = v;
}

FN(void, set_1double_1objective_1bound, jlong h, jint i, jdouble v)
{
	GET();
	if (obj_ok(env, s, i))
		s->dbound[i] = v;
}

GETTER_I(jlong, get_1int_1objective_1bound, 0, obj_ok(env, s, i) ? s->ibound[i] : 0)
GETTER_I(jdouble, get_1double_1objective_1bound, 0, obj_ok(env, s, i) ? s->dbound[i] : 0)

FN(jint, param_1to_1string, jlong h, jobject out)
{
	Buf b = {0};
	int k;

	GET(0);
	bput(&b, "seed %d, threads %d, annealing level %d, verbosity %d, time between displays %d, log file '%s'",
		s->seed, s->threads, s->annealing, s->verbosity, s->tbd, s->log_file);
	for (k = 0; k < s->nadv; k++)
		if (s->adv[k].str)
			bput(&b, ", %s '%s'", s->adv[k].key, s->adv[k].str);
		else
			bput(&b, ", %s %d", s->adv[k].key, s->adv[k].val);
	return flush(env, out, &b);
}

/* ---------------------------------------------------------------- natives: model */

/* an int constant is a Const, a double one a Float */
static jint constant(JNIEnv *env, jlong h, int type, long long v, double d)
{
	int i;

	GET(-1);
	CHECK(modeling(env, s), -1);
	i = new_expr(s, type == T_INT ? O_CONST : O_FLOAT, K_CONST, type);
	s->e[i].v[0].iv = v;
	s->e[i].v[0].dv = d;
	return i;
}

FN(jint, create_1int_1constant, jlong h, jlong v) { return constant(env, h, T_INT, v, 0); }
FN(jint, create_1double_1constant, jlong h, jdouble v) { return constant(env, h, T_DOUBLE, 0, v); }

/* Bool, Float, Int and List made here are decisions */
FN(jint, create_1expression, jlong h, jint op)
{
	GET(-1);
	CHECK(modeling(env, s), -1);
	CHECK((op >= 0 && op < NB_OP && op != O_CONST)
		|| API("invalid operator %d (constants come from createConstant)", op), -1);
	return new_expr(s, op, op == O_BOOL || op == O_FLOAT || op == O_INT || op == O_LIST ? K_DEC : K_EXPR, T_NONE);
}

GETTER(jint, nb_1expressions, 0, s->ne)
GETTER(jint, nb_1constraints, 0, s->ncons)
GETTER(jint, nb_1objectives, 0, s->nobj)
GETTER(jint, nb_1decisions, 0, count(s, -1, 0))
GETTER(jint, nb_1operands, 0, count(s, -1, 1))
GETTER_I(jint, get_1decision, -1, i >= 0 && i < count(s, -1, 0) ? count(s, i, 0)
	: API("invalid decision index %d", i) - 1)
GETTER_I(jint, get_1constraint, -1, i >= 0 && i < s->ncons ? s->cons[i] : API("invalid constraint index %d", i) - 1)
GETTER_I(jint, get_1objective, -1, obj_ok(env, s, i) ? s->obj[i] : -1)
GETTER_I(jint, get_1objective_1direction, 0, obj_ok(env, s, i) ? s->dir[i] : 0)

FN(jint, get_1expression_1with_1name, jlong h, jobject name)
{
	char *str;
	int i;

	GET(-1);
	str = get(env, name);
	for (i = 0; i < s->ne && !(s->e[i].name && !strcmp(s->e[i].name, str)); i++)
		;
	if (i == s->ne)
		i = API("no expression is named %s", str) - 1;
	free(str);
	return i;
}

FN(void, add_1constraint, jlong h, jint i)
{
	GET();
	CHECK(modeling(env, s) && expr_ok(env, s, i));
	GROW(s->cons, s->ncons);
	s->cons[s->ncons++] = i;
	s->dirty = 1;
}

static void remove_at(int *a, int *n, int k)
{
	memmove(a + k, a + k + 1, sizeof *a * (--*n - k));
}

/* the caller passes the position in the list of constraints */
FN(void, remove_1constraint, jlong h, jint pos)
{
	GET();
	CHECK(modeling(env, s) && ((pos >= 0 && pos < s->ncons) || API("invalid constraint index %d", pos)));
	remove_at(s->cons, &s->ncons, pos);
}

FN(void, remove_1constraint_1with_1expr, jlong h, jint i)
{
	int k;

	GET();
	CHECK(modeling(env, s));
	k = find(s->cons, s->ncons, i);
	CHECK(k >= 0 || API("expression %d is not a constraint", i));
	remove_at(s->cons, &s->ncons, k);
}

/* the caller passes the LSObjectiveDirection ordinal: 0 minimize, 1 maximize */
FN(void, add_1objective, jlong h, jint i, jint dir)
{
	GET();
	CHECK(modeling(env, s) && expr_ok(env, s, i));
	add_objective(s, i, dir != 0, LLONG_MIN, -HUGE_VAL);
}

/* the caller passes the position in the list of objectives */
FN(void, remove_1objective, jlong h, jint pos)
{
	int n;

	GET();
	CHECK(modeling(env, s) && obj_ok(env, s, pos));
	n = s->nobj - pos - 1;
	memmove(s->dir + pos, s->dir + pos + 1, sizeof *s->dir * n);
	memmove(s->ibound + pos, s->ibound + pos + 1, sizeof *s->ibound * n);
	memmove(s->dbound + pos, s->dbound + pos + 1, sizeof *s->dbound * n);
	remove_at(s->obj, &s->nobj, pos);
}

FN(jint, model_1to_1string, jlong h, jobject out)
{
	Buf b = {0};
	int i;

	GET(0);
	for (i = 0; i < s->ne; i++) {
		bput(&b, "#%d ", i);
		expr_text(&b, s, i);
		bput(&b, "\n");
	}
	for (i = 0; i < s->ncons; i++)
		bput(&b, "constraint #%d\n", s->cons[i]);
	for (i = 0; i < s->nobj; i++)
		bput(&b, "%s #%d\n", s->dir[i] ? "maximize" : "minimize", s->obj[i]);
	return flush(env, out, &b);
}

/* ---------------------------------------------------------------- natives: expressions */

GETTER_I(jboolean, expr_1check_1index, JNI_FALSE, expr_ok(env, s, i))
GETTER_I(jint, expr_1nb_1operands, 0, expr_ok(env, s, i) ? s->e[i].nopnd : 0)
GETTER_I(jint, expr_1get_1operator, 0, expr_ok(env, s, i) ? s->e[i].op : 0)
#define KIND(name, test) GETTER_I(jboolean, expr_1is_1##name, JNI_FALSE, expr_ok(env, s, i) && (test))
KIND(constant, s->e[i].kind == K_CONST)
KIND(decision, s->e[i].kind == K_DEC)
KIND(constraint, find(s->cons, s->ncons, i) >= 0)
KIND(objective, find(s->obj, s->nobj, i) >= 0)
KIND(named, s->e[i].name != NULL)
/* the types need the model checked */
KIND(bool, prepare(env, s) && s->e[i].type == T_BOOL)
KIND(int, prepare(env, s) && (s->e[i].type == T_BOOL || s->e[i].type == T_INT))
KIND(double, prepare(env, s) && s->e[i].type == T_DOUBLE)
KIND(array, prepare(env, s) && s->e[i].type == T_ARRAY)
KIND(collection, prepare(env, s) && s->e[i].type == T_LIST)

FN(jint, expr_1get_1operand, jlong h, jint i, jint pos)
{
	GET(-1);
	CHECK(expr_ok(env, s, i), -1);
	return pos >= 0 && pos < s->e[i].nopnd ? s->e[i].opnd[pos] : API("invalid operand index %d", pos) - 1;
}

FN(void, expr_1add_1operand, jlong h, jint i, jint j)
{
	GET();
	CHECK(modeling(env, s) && expr_ok(env, s, i) && expr_ok(env, s, j));
	add_operand(s, i, j);
}

FN(void, expr_1set_1operand, jlong h, jint i, jint pos, jint j)
{
	GET();
	CHECK(modeling(env, s) && expr_ok(env, s, i) && expr_ok(env, s, j));
	CHECK((pos >= 0 && pos < s->e[i].nopnd) || API("invalid operand index %d", pos));
	s->e[i].opnd[pos] = j;
	s->dirty = 1;
}

FN(jint, expr_1get_1name, jlong h, jint i, jobject out)
{
	GET(0);
	return expr_ok(env, s, i) ? put(env, out, s->e[i].name ? s->e[i].name : "") : 0;
}

/* names are unique, so that get_expression_with_name finds one; an empty name removes it */
FN(void, expr_1set_1name, jlong h, jint i, jobject name)
{
	char *str;
	int k;

	GET();
	CHECK(expr_ok(env, s, i));
	str = get(env, name);
	for (k = 0; k < s->ne; k++)
		if (k != i && s->e[k].name && !strcmp(s->e[k].name, str)) {
			API("expression %d is already named %s", k, str);
			free(str);
			return;
		}
	free(s->e[i].name);
	s->e[i].name = str;
	if (!str[0]) {
		free(str);
		s->e[i].name = NULL;
	}
}

FN(jint, expr_1to_1string, jlong h, jint i, jobject out)
{
	Buf b = {0};

	GET(0);
	CHECK(expr_ok(env, s, i), 0);
	expr_text(&b, s, i);
	return flush(env, out, &b);
}

FN(jint, expr_1info, jlong h, jint i, jobject out)
{
	static const char *kinds[] = { "expression", "constant", "decision" };
	Buf b = {0};

	GET(0);
	CHECK(expr_ok(env, s, i), 0);
	bput(&b, "#%d %s %s, %s, %d operands", i, OPS[s->e[i].op], kinds[s->e[i].kind],
		s->dirty ? "not typed yet" : TYPES[s->e[i].type], s->e[i].nopnd);
	return flush(env, out, &b);
}

/* values can be read and written in every state but Running, once the model is well formed */
static int value_ok(JNIEnv *env, Solver *s, int i)
{
	return not_running(env, s) && expr_ok(env, s, i) && refresh(env, s);
}

GETTER_I(jlong, expr_1get_1int_1value, 0, !value_ok(env, s, i) ? 0
	: s->e[i].type != T_BOOL && s->e[i].type != T_INT ? API("expression %d is not an integer", i)
	: s->e[i].v[0].undef ? 0 : s->e[i].v[0].iv)
GETTER_I(jdouble, expr_1get_1double_1value, 0, !value_ok(env, s, i) ? 0
	: s->e[i].type < T_BOOL || s->e[i].type > T_DOUBLE ? API("expression %d is not a number", i)
	: s->e[i].v[0].undef ? NAN : num(s, i))
GETTER_I(jboolean, expr_1is_1violated, JNI_FALSE, value_ok(env, s, i)
	&& (s->e[i].v[0].undef || (find(s->cons, s->ncons, i) >= 0 && !s->e[i].v[0].iv)))

/* sets the value of a bool, int or float decision; a value out of its bounds is not set */
static void set_value(JNIEnv *env, jlong h, int i, long long v, double d, int isd)
{
	Expr *x;
	long long lo, hi;

	GET();
	CHECK(value_ok(env, s, i));
	x = &s->e[i];
	CHECK((x->kind == K_DEC && x->op != O_LIST && (!isd || x->op == O_FLOAT))
		|| API("expression %d is not a %s decision", i, isd ? "float" : "bool, int or float"));
	lo = x->op == O_INT ? IV(x->opnd[0]) : 0;
	hi = x->op == O_INT ? IV(x->opnd[1]) : 1;
	if (x->op == O_FLOAT && d >= num(s, x->opnd[0]) && d <= num(s, x->opnd[1]) && fabs(d) < DBL_MAX)
		x->v[0].dv = d;
	else if (x->op != O_FLOAT && v >= lo && v <= hi)
		x->v[0].iv = v;
	s->vdirty = 1;
}

FN(void, expr_1set_1int_1value, jlong h, jint i, jlong v) { set_value(env, h, i, v, (double)v, 0); }
FN(void, expr_1set_1double_1value, jlong h, jint i, jdouble v) { set_value(env, h, i, 0, v, 1); }

GETTER(jint, get_1solution_1status, 0, not_running(env, s) && refresh(env, s) ? status(s) : 0)

FN(void, clear_1solution, jlong h)
{
	int k;

	GET();
	CHECK(not_running(env, s) && refresh(env, s));
	for (k = 0; k < s->ndec; k++)
		fix_decision(s, s->dec[k], 1);
	s->vdirty = 1;
}

/* ---------------------------------------------------------------- natives: list values */

static Val *list(JNIEnv *env, Solver *s, int i)
{
	CHECK(value_ok(env, s, i), NULL);
	CHECK(s->e[i].type == T_LIST || API("expression %d is not a list decision", i), NULL);
	s->vdirty = 1;
	return &s->e[i].v[0];
}

FN(void, collection_1clear, jlong h, jint i)
{
	Val *v;

	GET();
	if ((v = list(env, s, i)))
		v->nl = 0;
}

/* the caller passes a value, which must be in [0, n) and not in the list yet */
FN(void, collection_1add, jlong h, jint i, jlong value)
{
	Val *v;
	int k;

	GET();
	CHECK((v = list(env, s, i)));
	for (k = 0; k < v->nl && v->l[k] != value; k++)
		;
	CHECK((value >= 0 && value < list_size(s, i) && k == v->nl)
		|| API("%lld is out of the list's range or already in it", (long long)value));
	v->l[v->nl++] = value;
}

/* the caller passes a position */
FN(jlong, collection_1get, jlong h, jint i, jint pos)
{
	Val *v;

	GET(0);
	CHECK((v = list(env, s, i)), 0);
	return pos >= 0 && pos < v->nl ? v->l[pos] : API("invalid position %d in the list", pos);
}

GETTER_I(jlong, collection_1count, 0, list(env, s, i) ? s->e[i].v[0].nl : 0)

FN(jint, collection_1to_1string, jlong h, jint i, jobject out)
{
	Buf b = {0};
	Val *v;
	int k;

	GET(0);
	CHECK((v = list(env, s, i)), 0);
	bput(&b, "{");
	for (k = 0; k < v->nl; k++)
		bput(&b, k ? ", %lld" : "%lld", v->l[k]);
	bput(&b, "}");
	return flush(env, out, &b);
}

/* ---------------------------------------------------------------- natives: phases and statistics */

static Phase *phase(JNIEnv *env, Solver *s, int i)
{
	return i >= 0 && i < s->nph ? &s->ph[i] : (API("invalid phase index %d", i), NULL);
}

#define PHASE(name, type, field) \
	FN(void, phase_1set_1##name, jlong h, jint i, type v) { GET(); Phase *p = phase(env, s, i); if (p) p->field = v; } \
	GETTER_I(type, phase_1get_1##name, 0, phase(env, s, i) ? s->ph[i].field : 0)
PHASE(iteration_1limit, jlong, iter_limit)
PHASE(time_1limit, jint, time_limit)
GETTER_I(jboolean, phase_1is_1enabled, JNI_FALSE, phase(env, s, i) && s->ph[i].enabled)
GETTER_I(jboolean, phase_1check_1index, JNI_FALSE, phase(env, s, i) != NULL)
/* by default a phase optimizes every objective: its optimized objective is the last one */
GETTER_I(jint, phase_1get_1optimized_1objective, 0, !phase(env, s, i) ? 0
	: s->ph[i].opt_obj < 0 || s->ph[i].opt_obj >= s->nobj ? s->nobj - 1 : s->ph[i].opt_obj)

FN(void, phase_1set_1enabled, jlong h, jint i, jboolean v)
{
	GET();
	Phase *p = phase(env, s, i);
	if (p)
		p->enabled = v;
}

FN(void, phase_1set_1optimized_1objective, jlong h, jint i, jint k)
{
	GET();
	Phase *p = phase(env, s, i);
	if (p && obj_ok(env, s, k))
		p->opt_obj = k;
}

FN(jint, phase_1to_1string, jlong h, jint i, jobject out)
{
	Buf b = {0};

	GET(0);
	Phase *p = phase(env, s, i);
	CHECK(p, 0);
	bput(&b, "phase %d (%s): time limit %d s, iteration limit %lld, optimized objective %d", i,
		p->enabled ? "enabled" : "disabled", p->time_limit, p->iter_limit, p->opt_obj < 0 ? s->nobj - 1 : p->opt_obj);
	return flush(env, out, &b);
}

/* index -1: the whole solve; otherwise a phase */
static Stats *stats(JNIEnv *env, Solver *s, int i)
{
	Phase *p = i == -1 ? NULL : phase(env, s, i);

	return i == -1 ? &s->st : p ? &p->st : NULL;
}

#define PCT(a, b) ((b) ? 100.0 * (a) / (b) : 0)
#define STAT(name, type, expr) \
	FN(type, stats_1get_1##name, jlong h, jint i) { GET(0); Stats *t = stats(env, s, i); return t ? (expr) : 0; }
STAT(running_1time, jint, (jint)t->secs)
STAT(nb_1iterations, jlong, t->iters)
STAT(nb_1moves, jlong, t->iters)
STAT(nb_1accepted_1moves, jlong, t->accepted)
STAT(nb_1improving_1moves, jlong, t->improving)
STAT(nb_1rejected_1moves, jlong, t->rejected)
STAT(nb_1infeasible_1moves, jlong, t->infeasible)
STAT(percent_1accepted_1moves, jdouble, PCT(t->accepted, t->iters))
STAT(percent_1improving_1moves, jdouble, PCT(t->improving, t->iters))
STAT(percent_1rejected_1moves, jdouble, PCT(t->rejected, t->iters))
STAT(percent_1infeasible_1moves, jdouble, PCT(t->infeasible, t->iters))

static jint stats_out(JNIEnv *env, jlong h, jint i, jobject out, int detailed)
{
	Buf b = {0};
	Stats *t;

	GET(0);
	CHECK((t = stats(env, s, i)), 0);
	stats_text(&b, t, detailed);
	return flush(env, out, &b);
}

FN(jint, stats_1to_1string, jlong h, jint i, jobject out) { return stats_out(env, h, i, out, 0); }
FN(jint, stats_1info, jlong h, jint i, jobject out) { return stats_out(env, h, i, out, 1); }

/* ---------------------------------------------------------------- natives: version and licence */

#if defined(__aarch64__)
#define ARCH "aarch64"
#elif defined(__x86_64__)
#define ARCH "x86_64"
#else
#define ARCH "unknown"
#endif
#define STR_(x) #x
#define STR(x) STR_(x)
#define VERSION STR(VERSION_MAJOR) "." STR(VERSION_MINOR)

FN(jint, major_1version) { return VERSION_MAJOR; }
FN(jint, minor_1version) { return VERSION_MINOR; }
FN(jint, build_1date) { return BUILD_DATE; }
FN(jint, version_1code) { return VERSION_MAJOR * 100 + VERSION_MINOR; }
FN(jint, version, jobject out) { return put(env, out, VERSION " (stand-in)"); }
FN(jint, platform, jobject out) { return put(env, out, "linux-" ARCH); }
FN(jint, copyright, jobject out) { return put(env, out, "A stand-in for the ixtedex native engine"); }
FN(jint, info, jobject out) { return put(env, out, "ixtedex native stand-in " VERSION " (linux-" ARCH ")"); }

/* no licence is checked: the path and the content are kept as given */
static char *license_path_, *license_content_;

FN(jint, license_1path, jobject out) { return put(env, out, license_path_ ? license_path_ : ""); }
FN(jint, license_1content, jobject out) { return put(env, out, license_content_ ? license_content_ : ""); }
FN(void, set_1license_1path, jobject path) { free(license_path_); license_path_ = get(env, path); }
FN(void, set_1license_1content, jobject c) { free(license_content_); license_content_ = get(env, c); }
