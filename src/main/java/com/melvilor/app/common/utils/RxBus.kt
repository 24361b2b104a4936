/*
 * Routes posted objects to subscribers grouped by tag. Each toFlowable or toObservable call
 * creates a new serialized publish processor or subject, adds it to its tag's list, and returns a
 * view filtered to one class, recording view to source in sources. A post pushes the object to
 * every source listed under the tag, so only subscribers registered before the post receive it.
 * Flowable and Observable registrations are kept apart, so a post of one kind never reaches the
 * other.
 */
package com.melvilor.app.common.utils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RxBus private constructor() {
    /**
     * Tag to its live processors. Copy-on-write lists let a post iterate while another thread adds
     * or removes.
     */
    private val processorMapper = ConcurrentHashMap<Any, MutableList<FlowableProcessor<Any>>>()
    private val subjectMapper = ConcurrentHashMap<Any, MutableList<Subject<Any>>>()
    // The processor or subject behind each Flowable or Observable handed out, for the remove calls.
    private val sources = ConcurrentHashMap<Any, Any>()

    /**
     * ofType drops objects that are not instances of clazz. For example, a String posted under tag
     * "a" never reaches a Flowable<Int> registered under "a".
     */
    fun <T> toFlowable(tag: Any, clazz: Class<T>): Flowable<T> {
        val processorList = processorMapper.getOrPut(tag) { CopyOnWriteArrayList<FlowableProcessor<Any>>() }
        return PublishProcessor.create<Any>().run {
            toSerialized().apply { processorList.add(this) }
        }.let { processor -> processor.ofType(clazz).also { sources[it] = processor } }
    }

    fun <T> toObservable(tag: Any, clazz: Class<T>): Observable<T> {
        val subjects = subjectMapper.getOrPut(tag) { CopyOnWriteArrayList<Subject<Any>>() }
        return PublishSubject.create<Any>().run {
            toSerialized().apply { subjects.add(this) }
        }.let { subject -> subject.ofType(clazz).also { sources[it] = subject } }
    }

    fun removeFlowable(
        tag: Any,
        flowable: Flowable<*>
    ) {
        // A Flowable not handed out by toFlowable falls back to itself, and it is only found in
        // the list if it is a processor.
        val processor = sources.remove(flowable) ?: flowable
        val processors = processorMapper[tag] ?: return
        if (processors.contains(processor)) { processors.remove(processor as FlowableProcessor<Any>)}
        // Drops the tag once its last processor is gone, so a later post finds no entry and does
        // nothing.
        if (isEmpty(processors)) { processorMapper.remove(tag) }
    }

    fun removeObservable(
        tag: Any,
        observable: Observable<*>
    ) {
        val subject = sources.remove(observable) ?: observable
        val subjects = subjectMapper[tag] ?: return
        if (subjects.contains(subject)) { subjects.remove(subject as Subject<Any>)}
        if (isEmpty(subjects)) { subjectMapper.remove(tag) }
    }

    /**
     * The tag is the class name string. A subscriber must register with that exact string, not
     * with the Class object.
     */
    fun postOfFlowable(content: Any) { postOfFlowable(content.javaClass.name, content) }

    fun postOfFlowable(tag: Any, content: Any) {
        val processors = processorMapper[tag]
        if (!isEmpty(processors)) { processors?.mapNotNull { it.onNext(content) } }
    }

    fun postOfObservable(content: Any) { postOfObservable(content.javaClass.name, content) }

    fun postOfObservable(tag: Any, content: Any) {
        val subjects = subjectMapper[tag]
        if (!isEmpty(subjects)) { subjects?.mapNotNull { it.onNext(content) } }
    }

    private fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    companion object {
        private var instance: RxBus? = null

        /**
         * The first call creates the single instance. The second null check inside the lock stops
         * two threads from each creating one.
         */
        fun get(): RxBus {
            if (instance == null) {
                synchronized(RxBus::class.java) {
                    if (instance == null) { instance = RxBus() }
                }
            }
            return instance!!
        }
    }
}
