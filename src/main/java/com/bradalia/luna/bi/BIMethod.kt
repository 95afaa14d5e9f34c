/*
 * Turns calls on one reflected method into BIClient events according to its BI annotations. init
 * parses the method annotation into a type, a point and, for END, a page name, then builds one
 * parameter handler per parameter. invoke routes by type: LOG and END pass the arguments through
 * buildParams, while START sends only the point.
 */
package com.bradalia.luna.bi

import com.bradalia.luna.bi.annotations.BIBody
import com.bradalia.luna.bi.annotations.BIEnd
import com.bradalia.luna.bi.annotations.BILog
import com.bradalia.luna.bi.annotations.BIParam
import com.bradalia.luna.bi.annotations.BIStart
import org.slf4j.LoggerFactory
import java.io.IOException
import java.lang.reflect.Method

class BIMethod(val biClient: BIClient, val method: Method) {

    companion object {
        private val logger = LoggerFactory.getLogger(BIMethod::class.simpleName)
    }

    lateinit var biType: BIType
    lateinit var biPoint: String
    lateinit var biPageName: String
    /**
     * One slot per method parameter, in declaration order; a null slot means that parameter's
     * argument is never sent.
     */
    lateinit var biParameterHandlers: Array<BIParameterHandler<*>?>

    init {
        parseAnnotations(method)
    }

    fun parseAnnotations(method: Method) {
        val methodAnnotations = method.annotations
        val methodParameterTypes = method.genericParameterTypes
        val methodParameterAnnotationArray = method.parameterAnnotations

        for (annotation in methodAnnotations) {
            // This branch matches only once a BI annotation has already been taken, so a second
            // one stops parsing at once and the first one's type and point are kept.
            when {
                (annotation is BILog || annotation is BIStart || annotation is BIEnd) &&
                    (::biType.isInitialized || ::biPoint.isInitialized) -> {
                    logger.error(method.name + " error, only one BI method annotation is allowed.")
                    return
                }
                annotation is BILog -> {
                    setTypeAndPoint(BIType.LOG, annotation.value)
                }
                annotation is BIStart -> {
                    setTypeAndPoint(BIType.START, annotation.value)
                }
                annotation is BIEnd -> {
                    setTypeAndPoint(BIType.END, annotation.value)
                    biPageName = annotation.pageName
                }
                else -> {
                    logger.error("Cannot parse this annotation.")
                }
            }
        }

        if (!::biType.isInitialized || !::biPoint.isInitialized) {
            logger.error(method.name + " error, BI method annotation is required.")
            return
        }

        biParameterHandlers = Array<BIParameterHandler<*>?>(methodParameterAnnotationArray.size) { i ->
            createParameterHandler(methodParameterAnnotationArray[i])
        }
    }

    fun setTypeAndPoint( type: BIType, point: String) {
        biType = type
        biPoint = point
    }

    /**
     * Scans one parameter's annotations: BIParam becomes a keyed handler and BIBody a handler that
     * merges the argument's fields. If both appear, an error is logged and the later one replaces
     * the earlier. Returns null when the parameter has neither.
     */
    fun createParameterHandler(annotations: Array<Annotation>?): BIParameterHandler<*>? {
        var handler: BIParameterHandler<*>? = null
        annotations?.forEach { annotation ->
            val nextHandler = when(annotation) {
                is BIParam -> BIParameterHandler.BIParam<Any>(annotation.value)
                is BIBody -> BIParameterHandler.BIBody<Any?>()
                else -> {
                    logger.error("Cannot parse this annotation.")
                    null
                }
            }
            if(nextHandler == null) return@forEach
            if(handler != null) {
                logger.error(method.name + " error, only one BI annotation allowed.")
            }
            handler = nextHandler
        }
        return handler
    }

    @Throws(IOException::class)
    fun buildParams(args: Array<Any?>): Map<String, Any> {
        val handlers = biParameterHandlers
        val map = LinkedHashMap<String, Any>()
        if(args.size != handlers.size) {
            logger.error("Argument count (" + args.size + ") doesn't match expected count (" + handlers.size + ")")
            return map
        }
        var c = 0
        for (arg in args) {
            // A null argument, or a parameter without a handler, adds nothing; the counter keeps
            // args and handlers aligned by index.
            if(arg != null)  (handlers[c] as? BIParameterHandler<Any>)?.apply(map, arg)
            c++
        }
        // Written after the arguments, so it replaces any pageName key a handler set: a BIBody
        // yielding pageName=a under @BIEnd(pageName = "b") ends as b.
        if(biType == BIType.END) {
            map["pageName"] = biPageName
        }
        return map
    }

    fun invoke(args: Array<Any?>) {
        // Any exception from building the map or from the client is logged here rather than passed
        // to the caller.
        runCatching {
            when (biType) {
                BIType.LOG -> biClient.log(biPoint, buildParams(args))
                BIType.START -> biClient.start(biPoint)
                BIType.END -> biClient.end(biPoint, buildParams(args))
            }
        }.onSuccess {
            logger.debug(method.name + " invoked")
        }.onFailure {
            logger.error(method.name + " error, " + it.message)
        }
    }



}
