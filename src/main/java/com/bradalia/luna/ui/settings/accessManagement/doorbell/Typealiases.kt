package com.bradalia.luna.ui.settings.accessManagement.doorbell
