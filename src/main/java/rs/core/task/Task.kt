package rs.core.task

open class Task(private val work: () -> Unit = {}) {
    open fun start() {
        work()
    }
}

/** A task that starts every task it holds. */
class TaskGroup : Task() {
    private val tasks = ArrayList<Task>()

    fun add(task: Task) {
        tasks.add(task)
    }

    override fun start() {
        for (task in ArrayList(tasks)) task.start()
    }
}
